/*
 * Mutable holder for one player's name, a single-character sex code, a difficulty level and two
 * colour names, filled through either constructor and the setters.
 */
package com.dortevan.hangovr.model;

public class Player {

    private String playerName;
    /**
     * Boxed Character, so it is null when the no-argument constructor is used and setSexe is never
     * called.
     */
    private Character sexe;
    private int difficultyLevel;
    /**
     * Colour names are plain strings set only through their setters; neither constructor fills
     * them.
     */
    private String playerPrincipaleColor, playerComplementaryColor;

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public Character getSexe() {
        return sexe;
    }

    public void setSexe(Character sexe) {
        this.sexe = sexe;
    }

    public int getDifficultyLevel() {
        return difficultyLevel;
    }

    public void setDifficultyLevel(int difficultyLevel) {
        this.difficultyLevel = difficultyLevel;
    }

    public Player() {
    }

    public Player(String playerName, Character sexe, int difficultyLevel) {
        this.playerName = playerName;
        this.sexe = sexe;
        this.difficultyLevel = difficultyLevel;
    }

    public String getPlayerPrincipaleColor() {
        return playerPrincipaleColor;
    }

    public void setPlayerPrincipaleColor(String playerPrincipaleColor) {
        this.playerPrincipaleColor = playerPrincipaleColor;
    }

    public String getPlayerComplementaryColor() {
        return playerComplementaryColor;
    }

    public void setPlayerComplementaryColor(String playerComplementaryColor) {
        this.playerComplementaryColor = playerComplementaryColor;
    }

    @Override
    public String toString() {
        // Prints three labelled lines; the two colour fields are left out of the text.
        return "PlayerName : " + playerName + "\nSexe : " + sexe + "\nDifficultyLevel : " + difficultyLevel;
    }
}
