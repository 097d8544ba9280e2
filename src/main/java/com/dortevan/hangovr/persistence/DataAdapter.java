/*
 * Static gateway to the app's SQLite database. openSession stores the database from
 * DatabaseHandler in a shared static field, and every query and update method uses that field, so
 * openSession must run first. Read methods copy cursor rows into plain lists and maps, then close
 * the cursor; write methods run UPDATE statements directly. The parametres table holds statistics
 * and the purchase marker, and fetchQuestions filters questions by that marker, by the active
 * column and by type.
 */
package com.dortevan.hangovr.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortevan.hangovr.model.Question;
import com.dortevan.hangovr.util.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DataAdapter {

    protected static final String TAG = "DataAdapter";
    private static DatabaseHandler mDbHandler;
    /**
     * Null until openSession runs; every method below dereferences it without a check, so calling
     * one earlier throws NullPointerException.
     */
    private static SQLiteDatabase mDb = null;

    /**
     * Returns one column of every row as strings, or null rather than an empty list when the query
     * yields no rows, since isAfterLast reports true on an empty cursor.
     */
    public static List<String> fetchRowsInTableName(String tableName, String columnName) {

        List<String> tableNameRows = new ArrayList<>();

        Cursor cursor = mDb.query(tableName, new String[]{columnName},
                null, null, null, null, null);

        if (cursor != null && !cursor.isAfterLast()) {
            // The cursor starts before the first row, so the first moveToNext lands on row one.
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                tableNameRows.add(name);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } else {
            tableNameRows = null;
            if (cursor != null) {
                cursor.close();
            }
        }
        return tableNameRows;
    }
    public static void activateConnect4() {
        StringBuilder updateBuilder = new StringBuilder();
        // Sets active to '1' for the question whose id_question is 55; fetchQuestions returns only
        // rows with active '1'.
        updateBuilder.append("UPDATE question SET active = '1' WHERE id_question == '55' ");
        mDb.execSQL(updateBuilder.toString());
    }

    /**
     * Returns true only when the row with id_question 55 exists and its active column equals "1";
     * a missing row gives false.
     */
    public static boolean isConnect4ActivatedAlready() {

        boolean isActive = true;
        String recordQuery = "SELECT * FROM Question WHERE id_question == ?";
        Cursor cursor = mDb.rawQuery(recordQuery, new String[]{"55"});

        if (cursor.moveToNext()) {
            String active = cursor.getString(cursor.getColumnIndex("active"));

            if(!active.equals("1"))
                isActive = false;
        } else {
            isActive = false;
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return isActive;
    }

    public static List<HashMap<String, String>> fetchColors() {

        LinkedList<HashMap<String, String>> colorList = new LinkedList<HashMap<String, String>>();
        // No ORDER BY is given, so the maps come in whatever order SQLite returns the rows.
        Cursor cursor = mDb.query("couleur", new String[]{
                        "couleur_principal", "couleur_complementaire"}, null, null,
                null, null, null);

        while (cursor.moveToNext()) {
            HashMap<String, String> colorMap = new HashMap<String, String>();
            colorMap.put("couleur_principal", cursor.getString(0));
            colorMap.put("couleur_complementaire", cursor.getString(1));
            colorList.add(colorMap);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return colorList;
    }

    public static List<HashMap<String, String>> fetchCapitals() {

        LinkedList<HashMap<String, String>> capitalList = new LinkedList<HashMap<String, String>>();
        Cursor cursor = mDb.query("capitale", new String[]{"pays",
                        "capitale"}, null, null,
                null, null, null);

        while (cursor.moveToNext()) {
            HashMap<String, String> capitalPaysMap = new HashMap<String, String>();
            capitalPaysMap.put("pays", cursor.getString(0));
            capitalPaysMap.put("capitale", cursor.getString(1));
            capitalList.add(capitalPaysMap);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return capitalList;
    }

    public static List<String> fetchWordsToMakeASentence() {

        List<String> wordsList = new LinkedList<>();
        // Like the other single-column fetchers, an empty table yields an empty list, not null as
        // in fetchRowsInTableName.
        Cursor cursor = mDb.query("phrase_mots", new String[]{"mot"}, null, null,
                null, null, null);

        while (cursor.moveToNext()) {
            wordsList.add(cursor.getString(0));
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return wordsList;
    }

    public static List<String> fetchCategories() {

        List<String> categoryList = new LinkedList<>();
        Cursor cursor = mDb.query("categorie", new String[]{"nom"}, null, null,
                null, null, null);

        while (cursor.moveToNext()) {
            categoryList.add(cursor.getString(0));
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return categoryList;
    }

    public static List<String> fetchForbiddenWordForUsing() {

        List<String> motList = new LinkedList<>();
        Cursor cursor = mDb.query("mot", new String[]{"nom"}, null, null,
                null, null, null);

        while (cursor.moveToNext()) {
            motList.add(cursor.getString(0));
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return motList;
    }

    public static List<String> fetchAccents() {

        List<String> accentsList = new LinkedList<>();
        Cursor cursor = mDb.query("accent", new String[]{"accent"}, null, null,
                null, null, null);

        while (cursor.moveToNext()) {
            accentsList.add(cursor.getString(0));
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return accentsList;
    }

    public static List<String> fetchMimes() {

        List<String> mimeList = new LinkedList<>();
        Cursor cursor = mDb.query("mime", new String[]{"nom"}, null, null,
                null, null, null);

        while (cursor.moveToNext()) {
            mimeList.add(cursor.getString(0));
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return mimeList;
    }


    /**
     * Returns every question except the game-equilibrium type, sorted by title, whatever its
     * active or id_in value. The nine columns are read by position, so the table's column order
     * must match the Question constructor's parameter order.
     */
    public static List<Question> fetchAllQuestions() {

        List<Question> questionsList = new LinkedList<Question>();

        Cursor cursor = mDb.rawQuery("SELECT * FROM Question WHERE type != 'game-equilibrium'" +
                "ORDER BY title  ", null);

        String id, ratio, category, type, text, title, image, active, id_in;

        while (cursor.moveToNext()) {
            id = cursor.getString(0);
            ratio = cursor.getString(1);
            category = cursor.getString(2);
            type = cursor.getString(3);
            text = cursor.getString(4);
            title = cursor.getString(5);
            image = cursor.getString(6);
            active = cursor.getString(7);
            id_in = cursor.getString(8);

            Question question = new Question(id, ratio, category, type, text, title, image, active, id_in);
            questionsList.add(question);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return questionsList;
    }

    public static void buyInApp() {
        StringBuilder updateBuilder = new StringBuilder();
        // Writes the marker that isInAppPurchased checks; with no WHERE clause, every parametres
        // row is updated.
        updateBuilder.append("UPDATE parametres SET pack_1 = '1962'  ");
        mDb.execSQL(updateBuilder.toString());
    }

    public static void changeSongChallengesStatus(boolean status, String item) {

        // Maps true to active '1' and false to '3'; only '1' passes the fetchQuestions filter, so
        // false hides the matching questions.
        int newStatus = 3;
        if(status)
            newStatus = 1;
        String sql = "UPDATE question SET active = ? " +
                "WHERE type like ?";
        // LIKE treats item as a pattern, so % and _ in it act as wildcards, and SQLite matches
        // ASCII letters without regard to case.
        mDb.execSQL(sql, new Object[]{String.valueOf(newStatus), item});
    }

    public static List<Question> fetchQuestions() {
        List<Question> questionsList = new LinkedList<>();
        String id, ratio, category, type, text, title, image, active, id_in;
        boolean isInAppPurchased = DataAdapter.isInAppPurchased();

        String sql = "select * from question WHERE  type !='game-equilibrium' AND active =='1'";

        // Without the purchase, only rows whose id_in is '1' remain; isInAppPurchased runs its own
        // parametres query before this one.
        if (!isInAppPurchased)
            sql += " AND id_in == '1'";

        Cursor cursor = mDb.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            id = cursor.getString(0);
            ratio = cursor.getString(1);
            category = cursor.getString(2);
            type = cursor.getString(3);
            text = cursor.getString(4);
            title = cursor.getString(5);
            image = cursor.getString(6);
            active = cursor.getString(7);
            id_in = cursor.getString(8);

            Question question = new Question(id, ratio, category, type, text, title, image, active, id_in);

            questionsList.add(question);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }


        return questionsList;
    }

    public static List<HashMap<String, String>> fetchQuestionChiffres() {

        List<HashMap<String, String>> questionResponseList = new LinkedList<HashMap<String, String>>();

        // On recupere toutes les questions de la table "question_chiffre"
        Cursor cursor = mDb.query("question_chiffre", new String[]{"question", "reponse"},
                null, null, null, null, null);

        while (cursor.moveToNext()) {
            HashMap<String, String> questionResponse = new HashMap<String, String>();
            questionResponse.put("question", cursor.getString(0));
            questionResponse.put("reponse", cursor.getString(1));
            questionResponseList.add(questionResponse);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return questionResponseList;
    }

    public static HashMap<String, String> fetchStats() {

        HashMap<String, String> stats = new HashMap<>();

        // On recupere les calculs de la table "parametres"
        Cursor cursor = mDb.query("parametres", new String[]{
                        "nb_gorgee,nb_question,first_launch", "pack_1", "pack_2"}, null, null,
                null, null, null);
        // An empty parametres table returns null. Callers such as isInAppPurchased and
        // addStatsToNumberOfSips use the map directly, so a row must exist.
        if (cursor != null && !cursor.isAfterLast()) {
            // The first projection entry holds three comma-separated names, and query joins
            // entries with commas, so the cursor has five columns: indexes 0 to 4 map to
            // nb_gorgee, nb_question, first_launch, pack_1 and pack_2. Only the first row is read.
            if (cursor.moveToNext()) {
                stats.put("nb_gorgee", cursor.getString(0));
                stats.put("nb_question", cursor.getString(1));
                stats.put("first_launch", cursor.getString(2));
                stats.put("pack_1", cursor.getString(3));
                stats.put("pack_2", cursor.getString(4));
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        } else {
            stats = null;
        }


        return stats;
    }

    public static void addStatsToNumberOfSips(int nbGorgee) {
        // get stats : add nbGorgee to nb_gorgee on table parametres
        HashMap<String, String> oldStats = DataAdapter.fetchStats();
        // Example: a stored nb_gorgee of '4' and nbGorgee 3 give 7, and a stored nb_question of
        // '10' becomes 11. A stored value that is not a whole number makes parseInt throw
        // NumberFormatException.
        int old_nb_gorgees = Integer.parseInt(oldStats.get("nb_gorgee"));
        old_nb_gorgees += nbGorgee;
        // get stats : add one to nb_question on table parametres
        int old_nb_questions = Integer.parseInt(oldStats.get("nb_question"));
        old_nb_questions++;

        // There is no WHERE clause, so every parametres row receives the new totals.
        String sql = "UPDATE parametres SET nb_gorgee = '"+old_nb_gorgees+"'" +
                ",nb_question ='"+old_nb_questions+"'";

        mDb.execSQL(sql);
    }

    public static long activeChallengeCount() {
        // Counts by running the full fetchQuestions query, so the result follows the same active,
        // type and purchase filters.
        return fetchQuestions().size();
    }

    public static boolean isInAppPurchased() {
        // Compares pack_1 with the literal that buyInApp writes; any other value reads as not
        // purchased.
        String pack1 = DataAdapter.fetchStats().get("pack_1");
        if(pack1.equals("1962"))
        {
            return true;
        }

        return false;
    }


    public static void openSession() {
        mDbHandler = DatabaseHandler.getInstance();
        mDb = mDbHandler.openDatabase();
    }

    public static void closeSession() {
        // Closes through the handler; mDb keeps its old reference until openSession runs again.
        mDbHandler.close();
    }

    public static boolean isOpen() {
        return mDbHandler.isOpen();
    }

    public static void updateQuestionState(String questionId, String state) {

        String sql = "UPDATE question SET active = ? " +
                "WHERE id_question = ?";
        // Sets active for rows whose id_question equals questionId; a state of '1' makes that
        // question eligible for fetchQuestions.
        mDb.execSQL(sql, new Object[]{state, questionId});
    }
}
