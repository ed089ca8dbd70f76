package com.evdeno.comm.utils;

import java.util.Locale;

/**
 * The watch's language ids (0 English ... 33 Slovak, see L4Command.SynLanguage) for the phone's locale.
 */
public class LanguageUtils {

    /** Language codes by watch language id; 28 is Traditional Chinese, picked by script or region. */
    private static final String[] IDS = {"en", "zh", "es", "fr", "de", "th", "ar", "ru", "ko", "ro",
            "pt", "it", "pl", "ja", "hr", "el", "uk", "bg", "hy", "he", "ms", "tr", "id", "nl", "hi",
            "bn", "vi", "fa", "", "fi", "cs", "hu", "nb", "sk"};

    public static boolean isRU() {
        return "ru".equals(Locale.getDefault().getLanguage());
    }

    /** The watch language id of the phone's locale; 0 (English) when the watch lacks it. */
    public static int getLanguage() {
        Locale locale = Locale.getDefault();
        String lang = new Locale(locale.getLanguage()).getLanguage();
        if ("zh".equals(lang) && ("Hant".equals(locale.getScript())
                || "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()))) {
            return 28;
        }
        // Locale keeps the old codes iw, in and no for he, id and nb.
        for (int i = 0; i < IDS.length; i++) {
            if (!IDS[i].isEmpty() && lang.equals(new Locale(IDS[i]).getLanguage())) {
                return i;
            }
        }
        return "no".equals(lang) ? 32 : 0;
    }
}
