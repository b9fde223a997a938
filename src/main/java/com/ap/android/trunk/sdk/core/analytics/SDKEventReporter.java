package com.ap.android.trunk.sdk.core.analytics;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.JsonUtils2;
import com.ap.android.trunk.sdk.core.utils.MapUtils2;

import java.util.Map;

/**
 * 负责SDK异常检查事件
 */
public final class SDKEventReporter {

	public static void reportSdkErrEvent(EventType eventType, Map<String, Object> eventValue) {
		reportSdkErrEvent(eventType, eventValue, System.currentTimeMillis());
	}

	private static void reportSdkErrEvent(EventType eventType, Map<String, Object> eventValue, long timeStamp) {
		EventManager.getInstance().onErrorEvent(APCore.getSessionId(), eventType.code, JsonUtils2.mapToJson(eventValue).toString(), timeStamp);
	}

	public static void reportInternalErrorEvent(String address, String exception) {

		Map<String, Object> map = MapUtils2.zipToMap(new String[]{}, new Object[]{
				"", address, exception
		});
		if (CoreUtils.isNotEmpty(map)) {
			EventManager.getInstance().onErrorEvent(APCore.getSessionId(),
					EventType.INTERNAL_ERROR.code,
					JsonUtils2.mapToJson(map).toString(),
					System.currentTimeMillis());
		}

	}

}
