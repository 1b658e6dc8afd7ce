package com.solremex.vidpoker;

import java.util.Random;

public class Deck {

	public static int NUM_CARDS_IN_DECK = 52; 
	public static int NUM_CARDS_IN_SUIT = 13; 
	
	private int m_nDecks;
	private int m_nDiscard;
	private int m_nSize;
	
	private Card[] m_Cards;	
	
	/**
	 * Card i gets rank i % 13 + 1 and suit (i % 52) / 13, so each block of 13 cards is one suit and
	 * each further deck repeats the first.
	 */
	public Deck(int decks) {

		if(decks == 0) {
			return;
		}
		
		m_nDiscard = 0;
		m_nDecks = decks;
		m_nSize = m_nDecks * NUM_CARDS_IN_DECK;
		
		m_Cards = new Card[m_nSize];
		for(int i = 0; i < m_nSize; i++) {
			m_Cards[i] = new Card(i % NUM_CARDS_IN_DECK, NUM_CARDS_IN_SUIT);
		}				
	}
	
	/**
	 * This does not reorder cards, because Draw picks at random; it only clears the hold and
	 * discard flags so every card can be dealt again.
	 */
	public void Shuffle() {				
        
		for(int i = 0; i < m_nSize; i++) {
			m_Cards[i].setHold(false);
			m_Cards[i].setDiscard(false);
		}
		m_nDiscard = 0;
	}
	
	/**
	 * Tries up to m_nSize random indexes and returns the first card not yet discarded, marking it
	 * discarded.
	 */
	public Card Draw() {
		
		Random r = new Random();				
		int idx = r.nextInt(m_nSize);
		Card card = m_Cards[idx];        
        
        for(int i = 0; i < m_nSize; i++) {
        	
        	if(!card.getDiscard()) {
        		m_Cards[idx].setDiscard(true);
        		m_nDiscard++;
        		return card;
        	}                	        	
        	
        	idx = r.nextInt(m_nSize);
        	card = m_Cards[idx];      	
        }
        
        // No unused card found: fall back to the first card
        card = m_Cards[0]; 
        
		return card;
	}	
	
	/**
	 * The value here is rank minus one, matching the constructor layout, e.g. value 0, suit 1 is
	 * index 13, rank 1.
	 */
	public Card GetCard(int value, int suit) {
		return m_Cards[(suit * NUM_CARDS_IN_SUIT) + value];
	}
	
	public int GetPercentUsed() {	
		// For example, 13 cards drawn from one deck gives 25.
		return (m_nDiscard * 100) / m_nSize;
	}
}
