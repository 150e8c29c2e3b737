/*
 * Reads the app's XML resources into lists of attribute maps, one map per matching element. Every
 * public method goes through readItems, which walks the pull parser once over the named file and
 * keeps elements by tag and one attribute test. The quiz and word loaders add a word-column check
 * on top of that. QUIZ_TABLES and getQuizName turn a set index and a language group into the
 * resource name that loadQuizSet then reads.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Reads the menus and word data shipped in res/xml. Each element's attributes become one map.
 */
public class MenuData {

    // The word columns of a vocabulary table, in the order AppUtils.getColumnIndex counts them.
    static final String[] COLUMNS = {"sn", "sf", "en", "es", "pc"};

    // One vocabulary set per table, in menu_quiz_sets order. The language group completes the name.
    private static final String[] QUIZ_TABLES = {"zgre_", "zint_", "znum_", "ztra_", "zsho_",
            "zadj_", "zani_", "zcou_", "zfoo_", "zsch_", "zeme_", "zdir_", "ztim_", "zver_", "zwor_",
            "zz_mor"};

    /**
     * The elements named tag whose attribute key equals value, or, when value is null, that have
     * the attribute key at all.
     */
    private static ArrayList<HashMap<String, String>> readItems(Context context, String xmlName,
            String tag, String key, String value) {
        // getIdentifier returns 0 for a name that has no xml resource, and getXml then throws
        // instead of returning an empty list.
        int fileId = context.getResources().getIdentifier(xmlName, "xml", context.getPackageName());
        XmlResourceParser parser = context.getResources().getXml(fileId);
        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        try {
            // Walks every pull event until END_DOCUMENT; only START_TAG events are examined, so
            // text and end tags are skipped.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals(tag)) {
                    HashMap<String, String> entry = new HashMap<>();
                    for (int j = 0; j < parser.getAttributeCount(); j++) {
                        // All attributes are copied before the filter runs, so a kept map holds
                        // every attribute of the element, not only key.
                        entry.put(parser.getAttributeName(j), parser.getAttributeValue(j));
                    }
                    // With value null the test is presence: loadList(..., "es") keeps items that
                    // carry an es attribute. Otherwise value.equals is used, so an element lacking
                    // key is dropped rather than throwing.
                    if (value == null ? entry.containsKey(key) : value.equals(entry.get(key))) {
                        items.add(entry);
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // On a parse or read error, the items gathered up to that point are still returned.
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return items;
    }

    /**
     * The entries of a menu that have a title in the given language, in file order.
     */
    public static ArrayList<HashMap<String, String>> loadList(Context context, String xmlName, String lang) {
        return readItems(context, xmlName, "item", lang, null);
    }

    /**
     * The elements of one set ("sn") of an xml file.
     */
    public static ArrayList<HashMap<String, String>> getItems(Context context, String xmlName,
            String tag, String setName) {
        return readItems(context, xmlName, tag, "sn", setName);
    }

    /**
     * One vocabulary set, or null when a row lacks the word column the quiz asks for.
     */
    public static ArrayList<HashMap<String, String>> loadQuizSet(Context context, String table,
            String setName, int column) {
        ArrayList<HashMap<String, String>> rows = getItems(context, table, "item", setName);
        for (HashMap<String, String> row : rows) {
            // COLUMNS maps the index to an attribute, so column 3 asks for "es". A single row
            // without it rejects the whole set, while an empty set passes and comes back as an
            // empty list.
            if (!row.containsKey(COLUMNS[column])) {
                return null;
            }
        }
        return rows;
    }

    public static String getQuizName(int setNo, int group) {
        // setNo must lie within QUIZ_TABLES; setNo 0 and group 1 give "zgre_1".
        return QUIZ_TABLES[setNo] + group;
    }

    /**
     * Every row of the named tables that has the word column, in order. A table named twice is read
     * once. The caller has already narrowed the tables when the install is limited.
     */
    public static ArrayList<HashMap<String, String>> getWordRows(Context context, int column,
            String[] tables, boolean limited) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // LinkedHashSet keeps first-seen order and drops repeats, so {"zgre_1", "znum_1",
        // "zgre_1"} reads two files, zgre_1 first.
        for (String table : new LinkedHashSet<>(java.util.Arrays.asList(tables))) {
            rows.addAll(readItems(context, table, "item", COLUMNS[column], null));
        }
        return rows;
    }
}
