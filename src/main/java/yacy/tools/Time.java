package yacy.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date handling for the peer's time stamps.
 */
public final class Time {

	private static final String UNIVERSAL_FORMAT = "yyyyMMddHHmmss";

	private Time() {}

	/**
	 * Parses a "yyyyMMddHHmmss" stamp in the local time zone.
	 */
	public static Date parseUniversalDate(final String stamp) throws ParseException {
		return new SimpleDateFormat(UNIVERSAL_FORMAT).parse(stamp);
	}

	/**
	 * @return the offset of the local time zone from UTC now, in milliseconds
	 */
	public static long UTCDiff() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis());
	}
}
