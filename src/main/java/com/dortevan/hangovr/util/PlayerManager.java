/*
 * Holds one shared, ordered list of players, seeded with three on first access, and picks random
 * opponents for a given current player. Every add or remove recolors all players by list position
 * from the color table loaded at construction.
 */
package com.dortevan.hangovr.util;

import com.dortevan.hangovr.model.Player;
import com.dortevan.hangovr.persistence.DataAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class PlayerManager {
	private static PlayerManager mInstance = null;
	private List<HashMap<String, String>> colors;
	private int round;
	private int playerPosition;
	
	private LinkedList<Player> players;

	public static PlayerManager getInstance() {
		// Created lazily on the first call; the starting players go through addPlayer so each gets
		// its color pair.
		if (mInstance == null) {
			mInstance = new PlayerManager();

			
			Player player1 = new Player("Hugo", 'M', 3);
			Player player2 = new Player("Lena", 'F', 2);
			Player player3 = new Player("Oscar", 'M', 1);


			mInstance.addPlayer(player1);
			mInstance.addPlayer(player2);
			mInstance.addPlayer(player3);
		}
		return mInstance;
	}

	public PlayerManager() {
		colors = DataAdapter.fetchColors();
		round = 0;
		playerPosition = 0;
		players= new LinkedList<Player>();
	}
	
	public LinkedList<Player> getPlayers() {
		return players;
	}

	/**
	 * Replaces the list without recoloring, so colors change only at the next add or remove.
	 */
	public void setPlayers(LinkedList<Player> players) {
		this.players = players;
	}
	
	public void addPlayer(Player p) {
		players.add(p);
		this.adjustPlayersColor();
	}

	public void removePlayer(Player p) {
		players.remove(p);
		this.adjustPlayersColor();
	}

	public Player getRandomPlayer(Player currentPlayer) {
		// The shallow copy lets the current player be dropped without touching the managed list.
		LinkedList<Player> allPlayersClone = (LinkedList<Player>) this.getPlayers().clone();
		allPlayersClone.remove(currentPlayer);
		
		Random rn = new Random();
		// nextInt needs a positive bound, so there must be at least one player besides
		// currentPlayer.
		return allPlayersClone.get(rn.nextInt(allPlayersClone.size()));
	}

	public List<Player> getRandomPlayers(Player currentPlayer) {
		LinkedList<Player> allPlayersClone = (LinkedList<Player>) this.getPlayers().clone();
		allPlayersClone.remove(currentPlayer);
		// Takes seven other players at random, or all of them when there are fewer.
		Collections.shuffle(allPlayersClone);
		// The result is a view of the shuffled copy, so the managed list keeps its order.
		return allPlayersClone.subList(0, allPlayersClone.size()<7?allPlayersClone.size():7);
	}
	
	public int getRandomPlayerIndex(Player currentPlayer) {
		int currentPlayerIndex=this.getPlayers().indexOf(currentPlayer);
		
		int randomPlayerIndex;
		// Draws again until the index differs; if currentPlayer is absent, indexOf gives -1 and
		// the first draw is kept.
		do{
			Random rn = new Random();
			randomPlayerIndex= rn.nextInt(this.getPlayers().size());
		}while(currentPlayerIndex==randomPlayerIndex);
		
		return randomPlayerIndex;
	}

	// Assigns each player the color pair matching its position in the list
	private void adjustPlayersColor() {
		// Positions shift after a removal: removing the first of three players moves the other two
		// to color entries 0 and 1.
		for (int i = 0; i < players.size(); i++) {
			Player currentPlayer = players.get(i);
			HashMap<String, String> playerColors = colors.get(i);
			currentPlayer.setPlayerPrincipaleColor(playerColors.get("couleur_principal"));
			currentPlayer.setPlayerComplementaryColor(playerColors.get("couleur_complementaire"));
		}
	}
}
