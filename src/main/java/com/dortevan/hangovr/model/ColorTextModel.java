/*
 * Holds a fixed catalogue of colour-and-name pairs, each marked with whether the name matches the
 * colour it is paired with. The catalogue is a static list built once when the class is
 * initialized. Names are in French when the default locale's language is "fr" and in English
 * otherwise. Each entry is a value exposed only through getters.
 */
package com.dortevan.hangovr.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Locale;

public class ColorTextModel {

    /**
     * Filled by the instance initializer of an anonymous ArrayList subclass: 24 entries in seven
     * groups, one group per colour value, and in each group only the first entry has isCorrect
     * true.
     */
    public static ArrayList<ColorTextModel> colors = new ArrayList<ColorTextModel>() {
        {
            // Read once at class initialization, so a later language change keeps the earlier
            // names; only the exact language code "fr" selects French.
            boolean languageFr = Locale.getDefault().getLanguage().equals("fr");
            // Name red
            add(new ColorTextModel(Color.RED, languageFr ? "Rouge" : "Red", true));
            add(new ColorTextModel(Color.RED, languageFr ? "Vert" : "Green", false));
            add(new ColorTextModel(Color.RED, languageFr ? "Blanc" : "White", false));
            add(new ColorTextModel(Color.RED, languageFr ? "Rose" : "Pink", false));
            // "Orange" and "Cyan" are spelled the same in both languages, so they skip the locale
            // check.
            add(new ColorTextModel(Color.RED, "Orange", false));
            // Name green
            add(new ColorTextModel(Color.GREEN, languageFr ? "Vert" : "Green", true));
            add(new ColorTextModel(Color.GREEN, "Orange", false));
            add(new ColorTextModel(Color.GREEN, languageFr ? "Violet" : "Purple", false));
            add(new ColorTextModel(Color.GREEN, "Cyan", false));
            add(new ColorTextModel(Color.GREEN, languageFr ? "Gris" : "Gray", false));

            // Name blue
            add(new ColorTextModel(Color.BLUE, languageFr ? "Bleu" : "Blue", true));
            add(new ColorTextModel(Color.BLUE, languageFr ? "Vert" : "Green", false));
            add(new ColorTextModel(Color.BLUE, languageFr ? "Marron" : "Brown", false));
            add(new ColorTextModel(Color.BLUE, languageFr ? "Noir" : "Black", false));

            // Name cyan
            add(new ColorTextModel(Color.CYAN, "Cyan", true));
            add(new ColorTextModel(Color.CYAN, languageFr ? "Vert" : "Green", false));

            // Name maroon
            add(new ColorTextModel(Color.argb(255,165,42,42), languageFr ? "Marron" : "Brown", true));

            // Name gray
            add(new ColorTextModel(Color.GRAY, languageFr ? "Gris" : "Gray", true));
            add(new ColorTextModel(Color.GRAY, languageFr ? "Rouge" : "Red", false));
            add(new ColorTextModel(Color.GRAY, languageFr ? "Noir" : "Black", false));
            add(new ColorTextModel(Color.GRAY, languageFr ? "Jaune" : "Yellow", false));

            // Name black
            add(new ColorTextModel(Color.BLACK, languageFr ? "Noir" : "Black", true));
            add(new ColorTextModel(Color.BLACK, languageFr ? "Gris" : "Gray", false));
            add(new ColorTextModel(Color.BLACK, languageFr ? "Rouge" : "Red", false));
        }
    };



    /**
     * These initial values are always overwritten by the only constructor.
     */
    private int color = 0;
    private String colorName = "";
    private boolean isCorrect = false;

    public int getColor() {
        return color;
    }

    public String getColorName() {
        return colorName;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public ColorTextModel(int color, String colorName, boolean isCorrect) {
        this.color = color;
        this.colorName = colorName;
        this.isCorrect = isCorrect;
    }

}
