package com.ralvinix.util;

/**
 * Trace output of the OMI library. Text goes to the output interface that was set, else to
 * stdout/stderr. The message traces (OMI_MSG, OMI_XML) are shown only while AXI messages are
 * activated; spySetOutputConfiguration switches the trace and the error output.
 */
public class UtilSpy {

	public enum SpyIdEnum {
		OMI_LINK, OMI_MSG, OMI_XML, OMI_DB
	}

	public interface SpyOutputInterface {
		void spyInfo(String text);

		void spyError(String text);
	}

	private static SpyOutputInterface outputInterface = null;
	private static boolean axiMessages = false;
	private static boolean traceOutput = true;
	private static boolean errorOutput = true;

	public static void setOutputInterface(SpyOutputInterface out) {
		outputInterface = out;
	}

	public static void activateAxiMessages(boolean on) {
		axiMessages = on;
	}

	/**
	 * Switches only the trace output; the error output keeps its setting.
	 */
	public static void spySetOutputConfiguration(boolean on) {
		traceOutput = on;
	}

	public static void spySetOutputConfiguration(boolean on, boolean errorsOn) {
		traceOutput = on;
		errorOutput = errorsOn;
	}

	public static void spyOut(SpyIdEnum id, Object source, String text) {
		// OMI_MSG and OMI_XML need both trace output and AXI messages; the other ids need only
		// trace output.
		if (!traceOutput || (!axiMessages && (id == SpyIdEnum.OMI_MSG || id == SpyIdEnum.OMI_XML)))
			return;
		info(format(id, source, text));
	}

	/**
	 * Events ignore the AXI switch, unlike spyOut.
	 */
	public static void spyEvent(SpyIdEnum id, Object source, String text) {
		if (traceOutput)
			info(format(id, source, text));
	}

	/**
	 * Errors depend only on errorOutput, never on the trace switch.
	 */
	public static void spyError(SpyIdEnum id, Object source, String text) {
		if (!errorOutput)
			return;
		String line = format(id, source, text);
		if (outputInterface != null)
			outputInterface.spyError(line);
		else
			System.err.println(line);
	}

	private static void info(String line) {
		if (outputInterface != null)
			outputInterface.spyInfo(line);
		else
			System.out.println(line);
	}

	private static String format(SpyIdEnum id, Object source, String text) {
		// The source may be a Class, an instance or null; null leaves the name empty, e.g. "OMI_DB
		// : text".
		Class<?> c = source instanceof Class ? (Class<?>) source : source == null ? null : source.getClass();
		return id + " " + (c == null ? "" : c.getSimpleName()) + ": " + text;
	}
}
