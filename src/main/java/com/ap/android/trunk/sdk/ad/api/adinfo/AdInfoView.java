/*
 * Builds a small rounded label of linked text for a native ad and adds it to the given container,
 * pinned to the top or the bottom. The text comes from localized string resources formatted with
 * the ad's videoController values and then parsed as HTML. Each resulting URLSpan is swapped for
 * an AdInfoClickSpan that carries the link's position. Tapping a link builds an AdInfo from the
 * same ad and opens AdDetailDialog on the resumed activity with that position. Every exception is
 * caught and printed, so a failure before the final addView leaves the container unchanged.
 */
package com.ap.android.trunk.sdk.ad.api.adinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.bean.AdInfo;
import com.ap.android.trunk.sdk.ad.nativ.NativeAdInfo;
import com.ap.android.trunk.sdk.ad.utils.AdLayoutUtils;
import com.ap.android.trunk.sdk.ad.widget.AdDetailDialog;
import com.ap.android.trunk.sdk.ad.widget.StrokeTextView;
import com.ap.android.trunk.sdk.core.utils.ActivityHandler;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;

public final class AdInfoView {
	/**
	 * 为AdInfo添加信息提示标签
	 * @param position 提示标签所在的位置是顶部还是底部,true顶部，false底部
	 */
	public static void addInfoView(Context context, ViewGroup container, boolean position, NativeAdInfo nativeAd){
		// Delegates with height 0, which takes the plain 10dp bottom-margin branch.
		addInfoView(context, container, position, 0, nativeAd);
	}

	/**
	 * 为AdInfo添加信息提示标签
	 * @param position 提示标签所在的位置是顶部还是底部,true顶部，false底部
	 * @param height 为底部提示标签下方高度
	 */
	public static void addInfoView(Context context, ViewGroup container, boolean position, int height, NativeAdInfo nativeAd){
		try{
			// Non-clickable ads and ads without a videoController get no label, and the code below
			// reads videoController fields. A null nativeAd throws here and ends in the catch.
			if(!nativeAd.clickable || nativeAd.videoController == null){
				return;
			}
			
			FrameLayout mFrameLayout = new FrameLayout(context);
			mFrameLayout.setTag(StringDecoder.decode(new byte[]{},new byte[]{}));
			StrokeTextView text = new StrokeTextView(context);
			text.setAutoLinkMask(Linkify.WEB_URLS);
			text.setTextSize(10);
			text.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{},new byte[]{})));
			text.setStroke(Color.parseColor(StringDecoder.decode(new byte[]{},new byte[]{})));
			// Only the first three resources take an argument, one videoController value each;
			// terms, legal and detail are used as stored.
			String title = String.format(context.getString(IdentifierGetter.getStringIdentifier(context, StringDecoder.decode(new byte[]{},new byte[]{}))),nativeAd.videoController.title);
			String image = String.format(context.getString(IdentifierGetter.getStringIdentifier(context, StringDecoder.decode(new byte[]{},new byte[]{}))),nativeAd.videoController.image);
			String link = String.format(context.getString(IdentifierGetter.getStringIdentifier(context, StringDecoder.decode(new byte[]{},new byte[]{}))),nativeAd.videoController.link);
			String terms = context.getString(IdentifierGetter.getStringIdentifier(context, StringDecoder.decode(new byte[]{},new byte[]{})));
			String legal = context.getString(IdentifierGetter.getStringIdentifier(context, StringDecoder.decode(new byte[]{},new byte[]{})));
			String detail = context.getString(IdentifierGetter.getStringIdentifier(context, StringDecoder.decode(new byte[]{},new byte[]{})));
			// The six strings fill one pattern in this order, and the HTML result provides the
			// URLSpans that the loop below replaces.
			Spanned titleSpanned = Html.fromHtml(String.format(StringDecoder.decode(new byte[]{},new byte[]{}),title, image, link, terms, legal, detail));
			SpannableStringBuilder ssBuilder = new SpannableStringBuilder(titleSpanned);
			// A span's position in this array becomes its click index, so reordering the links
			// changes which index the dialog receives.
			URLSpan[] mSpans = ssBuilder.getSpans(0, titleSpanned.length(), URLSpan.class);  
			for(int i=0; i<mSpans.length; ++i){
				URLSpan span = mSpans[i];  
				int start = ssBuilder.getSpanStart(span);  
				int end = ssBuilder.getSpanEnd(span);  
				int flag = ssBuilder.getSpanFlags(span);
				// The new span takes over the URLSpan's range and flags, and removing the URLSpan
				// leaves the new span as the only click handler on that text.
				ssBuilder.setSpan(new AdInfoClickSpan(i, nativeAd), start, end, flag);
				ssBuilder.removeSpan(span);  
				// A color span over the same range gives the link text its own color.
				ForegroundColorSpan mForegroundSpan = new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{},new byte[]{})));
				ssBuilder.setSpan(mForegroundSpan, start, end, flag); 
			}
			text.setStrokedText(ssBuilder);  
			// LinkMovementMethod routes touches on the text to the ClickableSpans; without it
			// onClick is never called.
			text.setMovementMethod(LinkMovementMethod.getInstance());
			mFrameLayout.setPadding(AdLayoutUtils.dpToPx(context, 5), AdLayoutUtils.dpToPx(context, 5), AdLayoutUtils.dpToPx(context, 5), AdLayoutUtils.dpToPx(context, 5));
			mFrameLayout.addView(text);
			GradientDrawable mGradientDrawable = new GradientDrawable();
			mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
			mGradientDrawable.setColor(Color.parseColor(StringDecoder.decode(new byte[]{},new byte[]{})));
			// The eight values are an x and a y radius for each of the four corners, all 5dp.
			mGradientDrawable.setCornerRadii(new float[]{AdLayoutUtils.dpToPx(context, 5), AdLayoutUtils.dpToPx(context, 5), AdLayoutUtils.dpToPx(context, 5), AdLayoutUtils.dpToPx(context, 5), AdLayoutUtils.dpToPx(context, 5), AdLayoutUtils.dpToPx(context, 5), AdLayoutUtils.dpToPx(context, 5), AdLayoutUtils.dpToPx(context, 5)});
			mFrameLayout.setBackground(mGradientDrawable);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// position true pins the label to the top, false to the bottom.
			params.gravity = position ? Gravity.TOP : Gravity.BOTTOM;
			params.leftMargin = AdLayoutUtils.dpToPx(context, 10);
			params.rightMargin = AdLayoutUtils.dpToPx(context, 10);
			// Only a top label gets the 50dp top margin, while every label gets a bottom margin.
			if(position)params.topMargin = AdLayoutUtils.dpToPx(context, 50);
			// height is added in pixels on top of 10dp. For example, height 100 with 10dp at 20px
			// gives a bottomMargin of 120. Zero or negative heights fall back to the plain 10dp.
			if(height > 0){
				params.bottomMargin = height+AdLayoutUtils.dpToPx(context, 10);
			}else{
				params.bottomMargin = AdLayoutUtils.dpToPx(context, 10);
			}
			container.addView(mFrameLayout, params);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 点击提示标签的监听器
	 */
	static final class AdInfoClickSpan extends ClickableSpan{
		private int mIndex;
		private NativeAdInfo nativeAd;
		public AdInfoClickSpan(int index, NativeAdInfo nativeAd) {
			mIndex = index;
			this.nativeAd = nativeAd;
		}

		@Override
		public final void onClick(View view) {
			// The AdInfo is filled from videoController at tap time, so it reflects the values
			// current when the user clicks.
			AdInfo adInfo = new AdInfo();
			adInfo.adId = nativeAd.videoController.title;
			adInfo.imageUrl = nativeAd.videoController.link;
			adInfo.title = nativeAd.videoController.image;
			adInfo.expireTime = nativeAd.videoController.expireTime;
			adInfo.packageName = nativeAd.videoController.clickUrl;
			adInfo.clickUrl = nativeAd.videoController.impressionUrl;
			adInfo.token = nativeAd.videoController.extra;
			// Shows the dialog on whichever activity is resumed at tap time rather than on the
			// view's own context. The button listener does nothing.
			AdDetailDialog.showDialog(ActivityHandler.getCurrentResumedActivity(), adInfo, mIndex, false, new DialogInterface.OnClickListener() {
				
				@Override
				public final void onClick(DialogInterface dialogInterface, int which) {
				}
			});
		}
	}
}
