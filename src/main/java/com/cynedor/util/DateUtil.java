package com.cynedor.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class DateUtil
{
  public static boolean isEmpty(Object obj)
  {
    if (obj instanceof String)
    {
      String s = (String) obj;
      return isBlank(s);
    }
    else if (obj == null)
    {
      return true;
    }
    return false;
  }

  public static boolean isBlank(String s)
  {
    if (s == null) return true;
    if (s.trim().equals("")) return true;
    return false;
  }

  public static boolean isNoneValue(String value)
  {
    if (value == null) return true;
    value = value.trim();
    if (value.equals("")) return true;
    if (value.equals("")) return true;
    if (value.equals(messages[12])) return true;
    if (value.equals(messages[14])) return true;
    return false;
  }

  public static boolean isMissing(String value)
  {
    if (value == null) return true;
    if (value.equals("")) return true;
    if (value.equals(messages[11])) return true;
    return false;
  }

  public static boolean isEmpty(Vector v)
  {
    if (v == null) return true;
    if (v.size() == 0) return true;
    return false;
  }

  public static boolean isEmpty(byte[] v)
  {
    if (v == null) return true;
    if (v.length == 0) return true;
    return false;
  }

  public static boolean isEmpty(Date date)
  {
    if (date == null) return true;
    String s = date.toString();
    return isBlank(s);
  }

  public static int indexOfFirstNonDigit(String s)
  {
    byte[] chars = s.getBytes();
    for (int i = 0; i < chars.length; i++)
    {
      if (chars[i] < '0')
      {
        return i;
      }
      if (chars[i] > '9')
      {
        return i;
      }
    }
    return -1;
  }
  public static int indexOfFirstDigit(String s)
  {
    for (int i = 0; i < s.length(); i++)
    {
      if (s.charAt(i) >= '0' && s.charAt(i) <= '9')
      {
        return i;
      }
    }
    return -1;
  }
  public static String messageOf(Exception e)
  {
    if (e == null) return messages[26];
    String s = e.getMessage();
    if (s == null) s = e.toString();
    return s;
  }

  public static String wrapLines(String s)
  {
    if (isBlank(s)) return "";
    String newString = "";
    while (s.length() > 80)
    {
      newString += s.substring(0,80) + messages[32];
      s = s.substring(80);
    }
    newString += s;
    return newString;
  }

  public static String normalizeNumber(String s)
  {
    if (isBlank(s)) return "";
    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    char decimalSeparator = dfs.getDecimalSeparator();
    int commaIndex = s.lastIndexOf("");
    int dotIndex = s.lastIndexOf("");
    if (dotIndex > commaIndex) decimalSeparator = '.';
    if (commaIndex > dotIndex) decimalSeparator = ',';
    byte[] chars = s.getBytes();
    for (int i = 0; i < chars.length; i++)
    {
      if (chars[i] == decimalSeparator)
      {
        chars[i] = '.';
        continue;
      }
      if (chars[i] < '0' || chars[i] > '9')
      {
        byte[] newChars = new byte[chars.length-1];
        System.arraycopy(chars, 0, newChars, 0, i);
        System.arraycopy(chars, i+1, newChars, i, chars.length - (i+1));
        chars = newChars;
        i--;
      }
    }
    try
    {
      s = new String(chars);
      DecimalFormat df = new DecimalFormat(messages[25]);
      double price = Double.parseDouble(s);
      return df.format(price);
    }
    catch (NumberFormatException e)
    {
      return "";
    }
  }

    public static String applyReplacements(String s)
    {
        if (s == null) return null;
        for (int i=0; i< replacements.length; i++)
        {
            String from = replacements[i][0];
            while (from.length() > 0 && s.indexOf(from) != -1)
            {
                int index = s.indexOf(from);
                s = s.substring(0, index) + replacements[i][1] + s.substring(index + from.length());
            }
        }
        return s;
    }

  public static String removeLeadingWord(String value)
  {
    Settings settings = Settings.getInstance();
    String s = value.toLowerCase();
    String[] noiseWords = settings.getStringArray(messages[15]);
    for (int i = 0; i < noiseWords.length; i++)
    {
      String noiseWord = noiseWords[i].toLowerCase() + " ";
      if (s.startsWith(noiseWord))
      {
        value = value.substring(noiseWord.length());
        break;
      }
    }
    return value;
  }
  public static String stripNoiseWords(String s)
  {
    Settings settings = Settings.getInstance();
    String s1 = s.toLowerCase();
    String[] noiseWords = settings.getStringArray(messages[0]);
    for (int i = 0; i < noiseWords.length; i++)
    {
      String noiseWord = noiseWords[i].toLowerCase();
      int index = -1;
      while ((index = s1.indexOf(" " + noiseWord + " ")) != -1)
      {
        s = s.substring(0,index) + s.substring(index + noiseWord.length() + 2);
        s1 = s.toLowerCase();
      }
    }
    StringBuffer sbuff = new StringBuffer(s);
    for (int i = 0; i < sbuff.length(); i++)
    {
      char c = sbuff.charAt(i);
      if (Character.isWhitespace(c))
      {
        sbuff.deleteCharAt(i);
        i--;
        continue;
      }
      if (!Character.isLetterOrDigit(c))
      {
        sbuff.deleteCharAt(i);
        i--;
        continue;
      }
    }
    return sbuff.toString();
  }
  public static String moveLeadingWordToEnd(String value)
  {
    Settings settings = Settings.getInstance();
    String s = value.trim().toLowerCase();
    String original = value.trim();
    String lowerValue = s;
    String[] noiseWords = settings.getStringArray(messages[15]);
    for (int i = 0; i < noiseWords.length; i++)
    {
      String noiseWord = noiseWords[i].toLowerCase() + " ";
      if (lowerValue.startsWith(noiseWord))
      {
        value = original.substring(noiseWord.length()) + messages[23] + noiseWords[i];
        break;
      }
    }
    return value.trim();
  }
  public static Date parseDate(String dateValue)
  {
    if (isBlank(dateValue)) return null;
    LogConfig.debugLogger.debug(messages[27] + dateValue);
    SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT);
    String pattern = sdf.toPattern();
    int dayIndex = TextUtil.indexOfIgnoreCase(pattern, "");
    int yearIndex = TextUtil.indexOfIgnoreCase(pattern, "");
    boolean dayFirst = true;
    if (yearIndex < dayIndex) dayFirst = false;
    String originalDateValue = new String(dateValue);
    dateValue = dateValue.trim();
    int parenIndex;
    while (messages[17].length() > 0 && (parenIndex = dateValue.indexOf(messages[17])) != -1)
    {
      dateValue = dateValue.substring(0, parenIndex) + dateValue.substring(parenIndex+1);
    }
    int commaCount = TextUtil.countOccurrences(dateValue, "");
    int spaceCount = TextUtil.countOccurrences(dateValue, " ");
    if (spaceCount > 2)
    {
      while (TextUtil.countOccurrences(dateValue, " ") > 2)
      {
        int lastSpace = dateValue.lastIndexOf(" ");
        dateValue = dateValue.substring(0, lastSpace).trim();
      }
      spaceCount = 2;
      commaCount = TextUtil.countOccurrences(dateValue, "");
    }
    if ("".length() > 0 && dateValue.endsWith(""))
    {
      dateValue = dateValue.substring(0, dateValue.length()-1);
      commaCount = TextUtil.countOccurrences(dateValue, "");
    }
    // try the medium locale date format
    if (commaCount == 1 && spaceCount == 2)
    {
      try
      {
        return validateDate(DateFormat.getDateInstance(DateFormat.MEDIUM).parse(dateValue));
      }
      catch (Exception e) {}
    }
    // try the long date format
    if (commaCount == 1 && spaceCount == 1)
    {
      try
      {
        return validateDate(longDateFormat.parse(dateValue));
      }
      catch (Exception e) {}
    }
    // try cruising thru the realm of possibilities
    int dotCount = TextUtil.countOccurrences(dateValue, "");
    if (dotCount == 0) dotCount = TextUtil.countOccurrences(dateValue, "");
    if (dotCount == 0) dotCount = spaceCount;
    try { return validateDate(primaryDateFormat.parse(dateValue)); } catch (Exception e) {};
    try { return validateDate(isoDateFormat.parse(dateValue)); } catch (Exception e) {};
    if (dayFirst)
    {
        try { return validateDate(localDateFormat.parse(dateValue)); } catch (Exception e) {};
        try { return validateDate(slashDateFormat.parse(dateValue)); } catch (Exception e) {};
    }
    try { return validateDate(dashDateFormat.parse(dateValue)); } catch (Exception e) {};
    if (dotCount == 1)
    {
        try { return validateDate(shortDateFormat.parse(dateValue)); } catch (Exception e) {};
        try { return validateDate(monthDateFormat.parse(dateValue)); } catch (Exception e) {};
        try { return validateDate(compactDateFormat.parse(dateValue)); } catch (Exception e) {};
    }
    try { return validateDate(mediumDateFormat.parse(dateValue)); } catch (Exception e) {};
    try { return validateDate(DateFormat.getDateInstance(DateFormat.SHORT).parse(dateValue)); } catch (Exception e) {};
    try { return validateDate(DateFormat.getDateInstance(DateFormat.MEDIUM).parse(dateValue)); } catch (Exception e) {};
    try { return validateDate(DateFormat.getDateInstance(DateFormat.LONG).parse(dateValue)); } catch (Exception e) {};
    try { return validateDate(DateFormat.getDateInstance(DateFormat.FULL).parse(dateValue)); } catch (Exception e) {};
    try { return validateDate(timestampFormat.parse(dateValue)); } catch (Exception e) {};
    try { return validateDate(dotDateFormat.parse(dateValue)); } catch (Exception e) {};
    try { return validateDate(spacedDateFormat.parse(dateValue)); } catch (Exception e) {};
    if (!dayFirst)
    {
      try { return validateDate(reversedDateFormat.parse(dateValue)); } catch (Exception e) {};
      try { return validateDate(fallbackDateFormat.parse(dateValue)); } catch (Exception e) {};
    }
    try
    {
      int year = Integer.parseInt(dateValue);
      if (year < 31 || year > 3000)
      {
        throw new Exception(messages[6]);
      }
      return validateDate(yearDateFormat.parse(dateValue));
    }
    catch (Exception e)
    {
      try
      {
        String hackValue = dateValue;
        if ("".length() > 0 && hackValue.startsWith("")) hackValue = hackValue.substring(1).trim();
        int year = Integer.parseInt(hackValue);
        if (year < 31 || year > 3000)
        {
          throw new Exception(messages[24] + originalDateValue);
        }
        Date date = yearDateFormat.parse(hackValue);
        Exception dae = new Exception(messages[7] + originalDateValue + messages[13] + year);
        LogConfig.mainLogger.debug(messages[18], dae);
        return validateDate(date);
      }
      catch (Exception e1)
      {
        LogConfig.mainLogger.debug(messages[9] + originalDateValue, e1);
      }
    }
    return null;
  }
  public static String[] truncateArray(String[] input, int newCount)
  {
    String[] newarray = new String[newCount];
    for (int i = 0; i < newCount; i++)
    {
      if (i+1 <= input.length)
      {
        newarray[i] = input[i];
      }
      else
      {
        break;
      }
    }
    return newarray;
  }

  protected static Date validateDate(Date date) throws Exception
  {
    if (date == null) return null;
    GregorianCalendar gc = new GregorianCalendar();
    gc.add(Calendar.YEAR, 5);
    int currentYear = gc.get(Calendar.YEAR);
    gc.setTime(date);
    int parsedYear = gc.get(Calendar.YEAR);
    if (parsedYear < 1600 || parsedYear > currentYear)
    {
      Exception dae = new Exception(messages[22] + date);
      LogConfig.mainLogger.debug(messages[3], dae);
      throw dae;
    }
    return date;
  }

  protected static String[][] replacements;
  private static StrictDateFormat primaryDateFormat;
  private static StrictDateFormat shortDateFormat;
  private static StrictDateFormat longDateFormat;
  private static StrictDateFormat monthDateFormat;
  private static StrictDateFormat compactDateFormat;
  private static StrictDateFormat yearDateFormat;
  private static StrictDateFormat isoDateFormat;
  private static StrictDateFormat localDateFormat;
  private static StrictDateFormat slashDateFormat;
  private static StrictDateFormat dashDateFormat;
  private static StrictDateFormat mediumDateFormat;
  private static StrictDateFormat timestampFormat;
  private static StrictDateFormat dotDateFormat;
  private static StrictDateFormat spacedDateFormat;
  private static StrictDateFormat reversedDateFormat;
  private static StrictDateFormat fallbackDateFormat;
  private static final String[] messages;

  static
  {
    // decode the message table: two packed blocks of length-prefixed parts, each part XOR-masked
    String[] decoded = new String[35];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char partLength = '\r';
    int pos = -1;
    int seed = 117;
    boolean lastBlock = false;
    while (true)
    {
      pos++;
      if (pos >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
      char[] chars = packed.substring(pos, pos + partLength).toCharArray();
      int j = 0;
      do
      {
        int mask;
        switch (j % 7)
        {
          case 0: mask = 103; break;
          case 1: mask = 23; break;
          case 2: mask = 47; break;
          case 3: mask = 32; break;
          case 4: mask = 35; break;
          case 5: mask = 26; break;
          default: mask = 1; break;
        }
        chars[j] = (char) (chars[j] ^ (seed ^ mask));
        j++;
      }
      while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += partLength) < packedLength)
      {
        partLength = packed.charAt(pos);
        continue;
      }
      if (lastBlock) break;
      packed = "";
      packedLength = packed.length();
      partLength = '\u0004';
      pos = -1;
      seed = 15;
      lastBlock = true;
    }
    messages = decoded;
    replacements = new String[][]{{"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}, {"", ""},
        {"", ""}, {"", ""}, {"", ""}};
    primaryDateFormat = new StrictDateFormat(messages[29]);
    shortDateFormat = new StrictDateFormat(messages[2]);
    longDateFormat = new StrictDateFormat(messages[4]);
    monthDateFormat = new StrictDateFormat(messages[1]);
    compactDateFormat = new StrictDateFormat(messages[21]);
    yearDateFormat = new StrictDateFormat(messages[33]);
    isoDateFormat = new StrictDateFormat(messages[8]);
    localDateFormat = new StrictDateFormat(messages[31]);
    slashDateFormat = new StrictDateFormat(messages[16]);
    dashDateFormat = new StrictDateFormat(messages[19]);
    mediumDateFormat = new StrictDateFormat(messages[10]);
    timestampFormat = new StrictDateFormat(messages[28]);
    dotDateFormat = new StrictDateFormat(messages[5]);
    spacedDateFormat = new StrictDateFormat(messages[34]);
    reversedDateFormat = new StrictDateFormat(messages[20]);
    fallbackDateFormat = new StrictDateFormat(messages[30]);
  }
}
