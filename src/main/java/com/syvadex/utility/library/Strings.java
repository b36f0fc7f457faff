package com.syvadex.utility.library;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.SuperscriptSpan;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.regex.Pattern;

/**
 * The pattern constants are meant for isValidPattern, which uses matches(). A match must cover the
 * whole input there, so a missing trailing '$' changes nothing.
 */
public class Strings {
	
	/** Matches text made only of letters. */
	public static final String PATTERN_ALPHA = "^[a-zA-Z]*";

	/** Matches text made only of digits. */
	public static final String PATTERN_NUM = "^[0-9]*";

	/** Matches text made only of letters and digits. */
	public static final String ALPHA_NUMERIC = "^[a-zA-Z0-9]*$";

	/** Matches text made only of letters and spaces. */
	public static final String PATTERN_ALPHA_SPACE = "^[a-zA-Z ]*";
	
	/** Matches text made only of letters, digits, spaces and dots. */
	public static final String PATTERN_ALPHA_NUM_SPACE_PEROID = "^[a-zA-Z0-9 .]*";
	
	/** Matches text made only of letters, digits, spaces, dots, '#', ''' and '-'. */
	public static final String PATTERN_ALPHA_NUM_SPECIAL_CHARS = "^[a-zA-Z0-9 .#'-]*";
	
	public static final String PATTERN_ALLSTATE_VALID_EMAIL ="[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{1,})+";
	
    public static final String SETCOURNCYFORMATE = "0.00";
    public static final String DOUBLEVALUE = "0.0";
	/**
	 * Five digits, optionally followed by a dash and four digits, e.g. "12345-6789".
	 */
	public static final String PATTERN_REGEX_ZIP = "^\\d{5}(-\\d{4})?$";
	private static final String ADDRESS_PATTERN = "^[\\nA-Za-z0-9\\w][^<>?'/%\\^\"]*$";
	private static final String USERNAME_PATTERN = "^[A-Za-z0-9\\.@_]*$";
	/**
	 * Optional "1-" prefix and optional dashes, so both "1-555-123-4567" and "5551234567" match.
	 */
	private static final String PHONE_PATTERN = "^(1\\-)?[0-9]{3}\\-?[0-9]{3}\\-?[0-9]{4}$";
	/**
	 * Also allows spaces and parentheses, and the last seven characters may be letters.
	 */
	private static final String US_PHONE_PATTERN = "^([0-9]( |-)?)?(\\(?[0-9]{3}\\)?|[0-9]{3})( |-)?([0-9]{3}( |-)?[0-9]{4}|[a-zA-Z0-9]{7})$";
	
	/**
	 * Requires at least one digit and one lowercase letter; the companion pattern forbids angle
	 * brackets and whitespace.
	 */
	public static final String passwordMustContain = "^.*(?=.*\\d)(?=.*[a-z]).*$";
	public static final String passwordMustNotContain = "^[^<>\\s]*$";

	public static String messageRegExpression = "^[\\n\\.\\?a-zA-Z0-9 @,_-]*$";
	
	
	/**
	 * Adds "..." to the original string that exceeds max length.
	 * @param text string
	 * @param maxLength maximum length of the string
	 * @return original string with "..." added to it if length exceeds max length.
	 */
	public static String addEllipsis(String text, int maxLength) 
	{
		String formattedString = null;
		
		if (text == null)
		{
			throw new IllegalArgumentException("String cannot be null");
		}
	
		// The result can be maxLength + 3 characters long: ("abcdef", 3) gives "abc...". A
		// negative maxLength makes substring throw.
		if (text != null && text.length() > maxLength) 
		{
			formattedString = text.substring(0, maxLength) + "...";
		} 
		else 
		{
			formattedString = text;
		}
		return formattedString;
	}
	
	/**
	 * Reformats only when the locale NumberFormat consumes the whole string. Ten digits become
	 * 3-3-4 ("5551234567" to "555-123-4567"), and eleven starting with 1 become 1-3-3-4. Anything
	 * else is returned unchanged.
	 */
	public static String formatTelephoneNumber(String number)
	{
		int index;
		ParsePosition parsePosition;
		NumberFormat numberFormatter; 
		
		if (number == null)
		{
			throw new IllegalArgumentException("Number to be formatted cannot be null");
		}
	
		numberFormatter = NumberFormat.getInstance();

		parsePosition = new ParsePosition(0);

		numberFormatter.parse(number, parsePosition);

		index = parsePosition.getIndex();

		if (number.length() == index) 
		{
			if (number.length() == 10) 
			{
				number = number.substring(0, 3)+"-"+number.substring(3, 6)+"-"+number.substring(6, 10);			
			} 
			else if (number.length() == 11 && number.substring(0, 1).equalsIgnoreCase("1")) 
			{
				number = number.substring(0, 1)+"-"+number.substring(1, 4)+"-"+number.substring(4, 7)+"-"+number.substring(7, 11);	
			}	
		}	
		return number;
	}
	
	/**
	 * Returns empty string, if the input string is null or "".
	 * @param input input string
	 * @return empty string, or original string.
	 */
	public static String getEmptyStringIfNull(String input) 
	{
		String string;
		
		// Only null actually changes; "" maps to itself.
		if (TextUtils.isEmpty(input))
		{
			string = "";
		}
		else
		{
			string = input;
		}
		return string;
	}
	
	/**
	 * Checks input 'String' for null, empty, and 'null' string.
	 * @param input String
	 * @return true if null or empty, else false 
	 */
	public static Boolean isNullorNullStringorEmpty(String input) 
	{	
		// Whitespace-only input and the literal "null" in any case also count as empty.
		Boolean isNullStringOrEmpty;
		
		if (input == null)
		{
			isNullStringOrEmpty = true;
		}
		else if (input.trim().length() == 0)
		{
			isNullStringOrEmpty = true;
		}
		else if (input.toString().equalsIgnoreCase("null"))
		{
			isNullStringOrEmpty = true;
		}
		else
		{
			isNullStringOrEmpty = false;
		}
		return isNullStringOrEmpty;
	}
	
	/**
	 * Checks a string for a character match with the pattern specified.
	 * @param input  to be compared against pattern
	 * @param pattern String format
	 * @return true matching pattern else false
	 */
	public static boolean isValidPattern(String input, String pattern) 
	{
		Pattern objPattern;

		if (input == null)
		{
			throw new IllegalArgumentException("String to be tested cannot be null");
		}
		if (TextUtils.isEmpty(pattern))
		{
			throw new IllegalArgumentException("Pattern to be matched cannot be null or empty");
		}
		// The pattern is compiled anew on every call.
		objPattern = Pattern.compile(pattern);
		return objPattern.matcher(input).matches();
	}
	
	/**
	 * This method replaces the given tag with the given string and puts this string in superscript.
	 * @param tag
	 *           <SUP> Android does not support the font tags, therefore adding support here. </SUP>
	 * @param replacementStr
	 *           <SUP> the string which will replace the tag </SUP>
	 * @param originalStr
	 *           <SUP> the original string </SUP>
	 * @return 
	 *           <SUP> this will return the spannable for the html string, spannable is required because to remove the tag pertaining </SUP>
	 *           <SUP> to superscript. </SUP>
	 */
	public static Spannable setMark(String tag, String replacementStr, String originalStr) 
	{
		int index = -1;
		int[] index_arr = new int[10];
		int count = 0;
		String str;

		SpannableStringBuilder literal;

		if (TextUtils.isEmpty(tag))
		{
			throw new IllegalArgumentException("Tag cannot be null or empty");
		}
		if (replacementStr == null)
		{
			throw new IllegalArgumentException("Replacement string cannot be null");
		}
		if (originalStr == null)
		{
			throw new IllegalArgumentException("Text string cannot be null");
		}
		
		// Records at most 10 tag positions. An 11th occurrence throws
		// ArrayIndexOutOfBoundsException.
		while (true) 
		{
			index = originalStr.indexOf(tag, index + 1);
			if (index == -1) 
			{
				break;
			} 
			else 
			{
				index = originalStr.indexOf(tag, index);
				index_arr[count] = index;
				count++;
			}
		}
		str = originalStr.replace(tag, replacementStr);
		literal = new SpannableStringBuilder(str);

		if (count > 0) 
		{
			for (int i = 0; i < count; i++) 
			{
				// Each earlier replacement shifts later text by tag.length() -
				// replacementStr.length(). Example: tag "[r]" replaced by "R" at 4 and 10 gives
				// spans [4,5) and [8,9).
				literal.setSpan(new SuperscriptSpan(),
						index_arr[i] - ((tag.length() - replacementStr.length())
								* i), (index_arr[i] - ((tag.length() - replacementStr
								.length()) * i))
								+ replacementStr.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return literal;
	}

	
	/**
	 * Checks if the String Value is 0.0 or not
	 * @return if String Value is 0.0 then returns 0.00 String else actual Value
	 */
	public static String setZeroCurrency(String cost)
	{
		String zeroValue = cost;
		// Only the exact text "0.0" is mapped; "0" or "0.00" pass through unchanged.
		if(cost != null && zeroValue.equals(DOUBLEVALUE))
		{
			zeroValue =  SETCOURNCYFORMATE;
		}
		return zeroValue;
	}

	/**
	 * Converts a string to a boolean; "true" (in any case) and "1" give true.
	 */
	public static boolean toBoolean(String value)
	{
		boolean result = false;
		
		// Any other value, including null, gives false.
		if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1")))
		{
			result = true;
		}
		
		return result;		
	}

}
