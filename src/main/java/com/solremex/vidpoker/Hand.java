/*
 * Declares a private ArrayList of Card objects as its only member.
 */
package com.solremex.vidpoker;

import java.util.ArrayList;

public class Hand {
	
	private ArrayList<Card> m_Cards;
	
	
}
