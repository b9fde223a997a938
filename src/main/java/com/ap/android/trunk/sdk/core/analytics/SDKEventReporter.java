/*
 * Turns error details into a JSON string and passes them to EventManager's error event path, along
 * with the current session id and a millisecond timestamp taken at the call.
 */
package com.ap.android.trunk.sdk.core.analytics;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.JsonUtils;
import com.ap.android.trunk.sdk.core.utils.MapUtils;

import java.util.Map;

/**
 * 负责SDK异常检查事件
 */
public final class SDKEventReporter {

	public static void reportSdkErrEvent(EventType eventType, Map<String, Object> eventValue) {
		reportSdkErrEvent(eventType, eventValue, System.currentTimeMillis());
	}

	private static void reportSdkErrEvent(EventType eventType, Map<String, Object> eventValue, long timeStamp) {
		// Sends the map, serialized by JsonUtils, under the numeric code of the event type.
		EventManager.getInstance().onErrorEvent(APCore.getSessionId(), eventType.code, JsonUtils.mapToJson(eventValue).toString(), timeStamp);
	}

	public static void reportInternalErrorEvent(String address, String exception) {

		Map<String, Object> map = MapUtils.zipToMap(new String[]{}, new Object[]{
				"", address, exception
		});
		// The internal error event is sent only when the built map is non-empty.
		if (CoreUtils.isNotEmpty(map)) {
			EventManager.getInstance().onErrorEvent(APCore.getSessionId(),
					EventType.INTERNAL_ERROR.code,
					JsonUtils.mapToJson(map).toString(),
					System.currentTimeMillis());
		}

	}

}
