/*
 * Builds a label for a locale: its name in the default locale's language, plus " - " and its name
 * in its own language when the two languages differ, each with the first letter upper-cased.
 */
package com.renvaza.common.utils.locales;

import java.util.Locale;

public class LocaleUtilities
{
  private static String capitalize(Locale locale, Locale displayLocale)
  {
    String s = locale.getDisplayName(displayLocale);
    // Names of one character or none are returned unchanged; longer ones get their first letter
    // upper-cased by the rules of the locale being named, not displayLocale.
    if (s.length() > 1)
    {
      return s.substring(0, 1).toUpperCase(locale) + s.substring(1);
    }
    return s;
  }

  public static String getLangButtonText(Locale locale)
  {
    String s = capitalize(locale, Locale.getDefault());
    if (!locale.getLanguage().equals(Locale.getDefault().getLanguage()))
    {
      s += " - " + capitalize(locale, locale);
    }
    return s;
  }
}
