/*
 * Shows a debug screen that lists configured ad slots in five groups by slot type, or shows a
 * guidance view when the ad configuration is empty. onCreate inflates a layout and finds its views
 * by resource names resolved at runtime. If AdConfig.load() reports data, it fills a summary from
 * AdConfig.getItems(), parses AdConfig.getAllItems() into SlotData objects with their
 * AdIntegration entries, and attaches one adapter per group. Each row shows a slot's name and a
 * multi-line description of its integrations, and its button passes that SlotData to
 * APADDebugRunActivity.start. The five slot lists are instance state that loadSlots fills and that
 * the adapters and count labels read, so loading has to finish before the counts are formatted.
 */
package com.ap.android.trunk.sdk.debug.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.ad.utils.DrawableUtils;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.debug.widget.ScrollFitListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广告调试页面（Activity）
 * <p/>
 * Ad debug page (Activity)
 */
public class APADDebugActivity extends Activity {
    /**
     * Tag for the LogUtils calls in loadSlots, which log the raw slot list and any parsing
     * failure.
     */
    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_TYPE = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});
    private TextView summaryText;
    /**
     * Each label's layout text is used as a format pattern and is replaced by that pattern filled
     * with the size of the matching slotsN list.
     */
    private TextView slotCount0, slotCount1, slotCount2, slotCount3, slotCount4;
    /**
     * Paired by index: slotListN shows slotsN, and slotCountN shows its size.
     */
    private ScrollFitListView slotList0, slotList1, slotList2, slotList3, slotList4;
    /**
     * Only one of these two views is visible: contentView when the configuration has data,
     * emptyView when it does not.
     */
    private View contentView, emptyView;
    private TextView headerTextA, headerTextB, headerTextC, footerTextA, footerTextB, footerTextC;
    private TextView titleText;
    /**
     * Filled by loadSlots according to each slot's type string; each adapter keeps a reference to
     * one of these lists rather than a copy.
     */
    private List<SlotData> slots0 = new ArrayList<>();
    private List<SlotData> slots1 = new ArrayList<>();
    private List<SlotData> slots2 = new ArrayList<>();
    private List<SlotData> slots3 = new ArrayList<>();
    private List<SlotData> slots4 = new ArrayList<>();
    /**
     * Cached in onCreate; getView uses it to inflate rows, so it must be set before any list asks
     * for a row.
     */
    private LayoutInflater layoutInflater;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it sets on the window is in
        // place before any content is attached.
        CoreUtils.setFullScreenUseStatus(this);
        super.onCreate(savedInstanceState);
        // The layout is resolved by resource name at runtime instead of through a generated R
        // field.
        int layoutId = IdentifierGetter.getLayoutIdentifier(
                this, StringDecoder.decode(new byte[]{}, new byte[]{}));
        setContentView(layoutId);

        // Cached here so adapter rows can be inflated later without fetching the inflater again.
        layoutInflater = getLayoutInflater();

        // 有数据的显示区域
        summaryText = findViewById(
                IdentifierGetter.getIDIdentifier(
                        this,
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                )
        );
        // Every lookup in this block must find its view, because the branch below calls methods on
        // all of them without null checks.
        slotCount0 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        slotCount1 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        slotCount2 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        slotCount3 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        slotList0 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        slotList1 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        slotList2 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        slotList4 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        slotCount4 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        contentView = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );

        // 引导说明的显示区域
        emptyView = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        titleText = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        slotList3 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );

        // 有数据就显示内容，没有数据就显示引导说明
        if (AdConfig.load().isNotEmpty()) {
            // In the data branch, emptyView is hidden and contentView shown before the lists are
            // filled.
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            summaryText.setText(buildSummary());
            // Must finish before the count labels below, which read each list's size once.
            loadSlots();
            slotList0.setAdapter(createAdapter(slots0));
            slotList1.setAdapter(createAdapter(slots1));
            slotList2.setAdapter(createAdapter(slots2));
            slotList3.setAdapter(createAdapter(slots3));
            slotList4.setAdapter(createAdapter(slots4));
            // The label's current text acts as the format pattern and the size is passed as a
            // String, so the pattern needs a %s placeholder; for example, a layout text of "Banner
            // (%s)" with 3 slots becomes "Banner (3)", while %d would throw
            // IllegalFormatConversionException.
            slotCount0.setText(String.format(slotCount0.getText().toString(), slots0.size() + ""));
            slotCount1.setText(String.format(slotCount1.getText().toString(), slots1.size() + ""));
            slotCount2.setText(String.format(slotCount2.getText().toString(), slots2.size() + ""));
            slotCount3.setText(String.format(slotCount3.getText().toString(), slots3.size() + ""));
            slotCount4.setText(String.format(slotCount4.getText().toString(), slots4.size() + ""));
        } else {
            // With no data, loadSlots is never called and no adapters are attached; only the
            // guidance view is visible.
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Assigns the same view fields that onCreate looks up, by resolving runtime id names; it only
     * works after setContentView, because findViewById searches the current content.
     */
    private void bindViews() {
        summaryText = findViewById(
                IdentifierGetter.getIDIdentifier(
                        this,
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                )
        );
        slotCount0 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        slotCount1 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        slotCount2 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        slotCount3 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        slotList0 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        slotList1 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        slotList2 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        slotList4 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        slotCount4 = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        contentView = findViewById(
                IdentifierGetter.getIDIdentifier(this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        emptyView = findViewById(
                IdentifierGetter.getIDIdentifier(
                        this,
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                )
        );
        titleText = findViewById(
                IdentifierGetter.getIDIdentifier(
                        this,
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                )
        );
        slotList3 = findViewById(
                IdentifierGetter.getIDIdentifier(
                        this,
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                )
        );
    }

    /**
     * Builds an adapter that reads straight from the given list, so getCount and getItem reflect
     * the list's contents at the moment they are called.
     */
    private BaseAdapter createAdapter(final List<SlotData> slots) {
        return new BaseAdapter() {

            @Override
            public int getCount() {
                return slots.size();
            }

            @Override
            public Object getItem(int position) {
                return slots.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Row ids are just positions, so they are not stable if the list changes.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Inflating with the parent but attachToRoot false gives the row the parent's
                    // layout params and leaves adding it to the list view itself.
                    convertView = layoutInflater.inflate(
                            IdentifierGetter.getLayoutIdentifier(
                                    APADDebugActivity.this,
                                    StringDecoder.decode(new byte[]{}, new byte[]{})
                            ), parent, false
                    );
                }
                // A holder stored as the view's tag is reused; otherwise a new one is built by
                // looking up the row's child views.
                ViewHolder holder = (ViewHolder) convertView.getTag();
                if (holder == null) {
                    holder = new ViewHolder(convertView);
                }

                final SlotData item = (SlotData) this.getItem(position);
                holder.titleText.setText(item.name);

                StringBuilder sb = new StringBuilder();
                // Each integration adds three newline-terminated lines: the formatted title and
                // subtitle wrapped in fixed text plus the network, then the status, then the
                // level; two integrations give six lines.
                for (AdIntegration integration : item.integrations) {
                    sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            .append(
                                    String.format(
                                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                                            integration.title, integration.subtitle
                                    )
                            )
                            .append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    sb.append(integration.network).append("\n");
                    sb.append(
                            StringDecoder.decode(new byte[]{}, new byte[]{})
                    ).append(integration.status).append("\n");
                    sb.append(
                            StringDecoder.decode(new byte[]{}, new byte[]{})
                    ).append(integration.level).append("\n");
                }
                // Drops the final newline so the text does not end in an empty line; with no
                // integrations the builder is empty and nothing is removed.
                if (sb.toString().length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                holder.detailText.setText(sb.toString());

                // The listener captures this row's item, and it is set again on every bind, so a
                // recycled row view opens the slot it currently shows.
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        APADDebugRunActivity.start(APADDebugActivity.this, item);
                    }
                });
                // A fresh background drawable is created for each bind rather than shared between
                // rows.
                holder.actionButton.setBackgroundDrawable(DrawableUtils.createButtonBackground());
                return convertView;
            }
        };
    }

    /**
     * Repeats the adapter and count step from onCreate; call it only after loadSlots, and only
     * while each label still holds its format pattern, because formatting overwrites the pattern
     * with the result.
     */
    private void bindAdapters() {
        slotList0.setAdapter(createAdapter(slots0));
        slotList1.setAdapter(createAdapter(slots1));
        slotList2.setAdapter(createAdapter(slots2));
        slotList3.setAdapter(createAdapter(slots3));
        slotList4.setAdapter(createAdapter(slots4));
        slotCount0.setText(String.format(slotCount0.getText().toString(), slots0.size() + ""));
        slotCount1.setText(String.format(slotCount1.getText().toString(), slots1.size() + ""));
        slotCount2.setText(String.format(slotCount2.getText().toString(), slots2.size() + ""));
        slotCount3.setText(String.format(slotCount3.getText().toString(), slots3.size() + ""));
        slotCount4.setText(String.format(slotCount4.getText().toString(), slots4.size() + ""));
    }

    /**
     * Parses the raw configuration: each element is a Map holding a slot name, a type, and a list
     * of ad maps. Parsed slots are appended to the existing slotsN lists, which are not cleared
     * first.
     */
    @SuppressWarnings("unchecked")
	private void loadSlots() {
        List list = AdConfig.getAllItems();
        // A null list leaves every slot list as it was.
        if (list == null) {
            return;
        }
        LogUtils.i(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + list);

        SlotData item;
        String type;
        List<AdIntegration> integrations;
        List<Map> adList;

		try {
			// The unchecked cast means a non-Map element fails with ClassCastException, which the
			// catch below handles.
			for (Map data : (List<Map>) list) {
				item = new SlotData();
				item.name = (String) data.get(StringDecoder.decode(
						new byte[]{-39, 49, -56, 62, -52, 48, -52, 51, -35, 2, -64, 57}, new byte[]{}));
				item.type = (String) data.get(StringDecoder.decode(new byte[]{}, new byte[]{}));

				integrations = new ArrayList<>();
				adList = (List<Map>) data.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
				// A slot with no ad list is never added to any group, so it does not appear on
				// screen or in the counts.
				if (adList != null) {
					for (Map adData : adList) {
						integrations.add(new AdIntegration(adData));
					}
					item.integrations = integrations;

					// sort the slot into the list for its type
					type = item.type;
					// The type is compared against five fixed names in order; a type matching none
					// is dropped, and a null type throws here, which ends the loop through the
					// catch.
					if (type.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
						slots0.add(item);
					} else if (type.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
						slots1.add(item);
					} else if (type.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
						slots2.add(item);
					} else if (type.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
						slots3.add(item);
					} else if (type.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
						slots4.add(item);
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends parsing of the remaining entries; slots already added to the
			// lists stay there and are still shown.
			LogUtils.e(LOG_TAG, "", e);
		}
    }

    /**
     * Rebuilds the summary, reloads the slots and re-attaches adapters without checking whether
     * the configuration is empty or changing which view is visible.
     */
    private void refreshAll() {
        summaryText.setText(buildSummary());

        loadSlots();
        slotList0.setAdapter(createAdapter(slots0));
        slotList1.setAdapter(createAdapter(slots1));
        slotList2.setAdapter(createAdapter(slots2));
        slotList3.setAdapter(createAdapter(slots3));
        slotList4.setAdapter(createAdapter(slots4));
        slotCount0.setText(String.format(slotCount0.getText().toString(), slots0.size() + ""));
        slotCount1.setText(String.format(slotCount1.getText().toString(), slots1.size() + ""));
        slotCount2.setText(String.format(slotCount2.getText().toString(), slots2.size() + ""));
        slotCount3.setText(String.format(slotCount3.getText().toString(), slots3.size() + ""));
        slotCount4.setText(String.format(slotCount4.getText().toString(), slots4.size() + ""));
    }

    /**
     * Repeats the logic from onCreate, including the empty check and the switch between
     * contentView and emptyView.
     */
    private void refreshContent() {
        // 有数据就显示内容，没有数据就显示引导说明
        if (AdConfig.load().isNotEmpty()) {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);

            summaryText.setText(buildSummary());

            loadSlots();
            slotList0.setAdapter(createAdapter(slots0));
            slotList1.setAdapter(createAdapter(slots1));
            slotList2.setAdapter(createAdapter(slots2));
            slotList3.setAdapter(createAdapter(slots3));
            slotList4.setAdapter(createAdapter(slots4));
            slotCount0.setText(String.format(slotCount0.getText().toString(), slots0.size() + ""));
            slotCount1.setText(String.format(slotCount1.getText().toString(), slots1.size() + ""));
            slotCount2.setText(String.format(slotCount2.getText().toString(), slots2.size() + ""));
            slotCount3.setText(String.format(slotCount3.getText().toString(), slots3.size() + ""));
            slotCount4.setText(String.format(slotCount4.getText().toString(), slots4.size() + ""));
        } else {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one line per entry from AdConfig.getItems(): the network and the title, each passed
     * through its own format pattern. Two entries give two lines, each ending in a newline that is
     * kept, unlike the row descriptions. A null list gives an empty string.
     */
    private static String buildSummary() {
        StringBuilder sb = new StringBuilder();
        List<Map<String, Object>> list = AdConfig.getItems();
        AdConfig.getAllItems();
        if (list != null && list.size() >= 0) {
            String network, title;
            for (Map<String, Object> integration : list) {
                network = (String) integration.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                title = (String) integration.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb.append(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), network));
                sb.append(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), title));
                sb.append("\n");
            }
            return sb.toString();
        }
        return "";
    }
    
    /**
     * One slot as shown in a row: its name and type come from the slot map, and integrations
     * defaults to an empty list so a new instance can be iterated safely.
     */
    public static class SlotData implements Serializable {
        String name;
        String type;
        List<AdIntegration> integrations = new ArrayList<>();

        private List<AdIntegration> getIntegrations() {
            return integrations;
        }

        private void setIntegrations(List<AdIntegration> integrations) {
            this.integrations = integrations;
        }

        private String getType() {
            return type;
        }

        private void setType(String type) {
            this.type = type;
        }

        private String getName() {
            return name;
        }

        private void setName(String name) {
            this.name = name;
        }

        /**
         * Produces the same text that getView builds inline for a row, including the removal of
         * the trailing newline.
         */
        private String buildDescription() {
            StringBuilder sb = new StringBuilder();
            for (AdIntegration integration : integrations) {
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .append(
                                String.format(
                                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                                        integration.title, integration.subtitle
                                )
                        )
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb.append(integration.network).append("\n");
                sb.append(
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                ).append(integration.status).append("\n");
                sb.append(
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                ).append(integration.level).append("\n");
            }
            if (sb.toString().length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
    }

    /**
     * An inner class rather than a static one, because it needs APADDebugActivity.this to resolve
     * the row's id names.
     */
    final class ViewHolder {
        TextView titleText;
        TextView detailText;
        Button actionButton;

        public ViewHolder(View view) {
            titleText = view.findViewById(
                    IdentifierGetter.getIDIdentifier(
                            APADDebugActivity.this,
                            StringDecoder.decode(new byte[]{}, new byte[]{})
                    )
            );
            detailText = view.findViewById(
                    IdentifierGetter.getIDIdentifier(
                            APADDebugActivity.this,
                            StringDecoder.decode(new byte[]{}, new byte[]{})
                    )
            );
            actionButton = view.findViewById(
                    IdentifierGetter.getIDIdentifier(
                            APADDebugActivity.this,
                            StringDecoder.decode(new byte[]{}, new byte[]{})
                    )
            );
        }
    }

    /**
     * Holds one ad map's values; appKey and url are read from the map but are not part of the text
     * a row shows.
     */
    public static class AdIntegration implements Serializable {
        String network;
        String title;
        private String appKey;
        private String url;
        int level;
        String status;
        String subtitle;

		/**
		 * Every value is cast directly from the map. The level entry must be present and an
		 * Integer: a missing one throws on unboxing and a different type throws
		 * ClassCastException, and either one ends loadSlots through its catch.
		 */
		public AdIntegration(Map<String, Object> data) {
            network = (String) data.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            title = (String) data.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            appKey = (String) data.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            url = (String) data.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            level = (Integer) data.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            status = (String) data.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            subtitle = (String) data.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        private String getNetwork() {
            return network;
        }

        private String getTitle() {
            return title;
        }

        private String getAppKey() {
            return appKey;
        }

        private int getLevel() {
            return level;
        }

        private String getStatus() {
            return status;
        }

        private String getSubtitle() {
            return subtitle;
        }

        private String getUrl() {
            return url;
        }
    }
}
