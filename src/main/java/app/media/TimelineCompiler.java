/*
 * Starts export of a timeline range to outputPath through NvsStreamingContext, applying the app's
 * bitrate and encoder settings first.
 */
package app.media;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.evdatix.meishe.utils.ParameterSettingValues;

import java.util.Hashtable;

public class TimelineCompiler {
	public static void compileTimeline(NvsStreamingContext mStreamingContext, NvsTimeline mTimeline, String outputPath, long startTime, long endTime) {
		if (mStreamingContext == null || mTimeline == null || outputPath.isEmpty())
			return;

		mStreamingContext.stop();
		// Clearing the configurations first means a bitrate from an earlier call is not reused
		// when the setting is 0.
		mStreamingContext.setCompileConfigurations(null);

		double bitrate = ParameterSettingValues.instance().getCompileBitrate();
		if (bitrate != 0) {
			Hashtable<String, Object> hash = new Hashtable<>();
            // The setting is multiplied into bits per second, e.g. 8 gives 8,000,000.
            hash.put("bitrate", bitrate * 1000000); // bps
            mStreamingContext.setCompileConfigurations(hash);
		}

		// flag is 1 when the device encoder is disabled and is passed as the last compileTimeline
		// argument.
		int flag = ParameterSettingValues.instance().disableDeviceEncorder() ? 1 : 0;

		mStreamingContext.setCustomCompileVideoHeight(mTimeline.getVideoRes().imageHeight);

		mStreamingContext.compileTimeline(mTimeline, startTime, endTime,
				outputPath,
				256,
				2,
				flag);
	}
}
