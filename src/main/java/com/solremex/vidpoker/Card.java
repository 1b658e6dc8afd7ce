/*
 * Represents one playing card decoded from a single index, with discard, hold and show flags that
 * callers set and read. getImageName maps suit and rank to a drawable name, and compareTo orders
 * cards by rank alone, ignoring suit.
 */
package com.solremex.vidpoker;

public class Card implements Comparable {

	public enum Suit {
		SPADE, 
		HEART, 
		CLUB, 
		DAIMOND
	};
	
	private int m_nValue;
	private int m_nSuit; 	
	private boolean m_bDiscard;

	private boolean m_bHold;
	private boolean m_bShow;
	
	public Card(int value, int radix) {
		
		// With radix 13, index 15 gives rank 15 % 13 + 1 = 3 and suit 15 / 13 = 1, so getImageName
		// returns "h3"; ranks run from 1 to radix.
		m_nValue = (value % radix) + 1;
		m_nSuit = value / radix;		
		
		m_bDiscard = false;
		m_bHold = false;
		m_bShow = true;
	}

	public int getValue() {
		return m_nValue;
	}

	public int getSuit() {
		return m_nSuit;
	}		
	
	public boolean getDiscard() {
		return m_bDiscard;
	}

	public void setDiscard(boolean bUsed) {
		m_bDiscard = bUsed;
	}

	public String getImageName() {
		String type;
		switch(m_nSuit) {
			case 0: type = "s" + m_nValue; break;
			case 1: type = "h" + m_nValue; break;
			case 2: type = "c" + m_nValue; break;
			case 3: type = "d" + m_nValue; break;
			default: type = null; break;
		}
		return type;
	}
	
	public boolean getHold() {
		return m_bHold;
	}

	public void setHold(boolean bHold) {
		m_bHold = bHold;
	}
	
	public boolean getShow() {
		return m_bShow;
	}

	public void setShow(boolean bShow) {
		m_bShow = bShow;
	}

	@Override
	public int compareTo(Object another) {
	
		int otherCard = ((Card)another).getValue();
	
		return getValue() - otherCard;
	}

}
