/*
 * Classifies a hand of cards into a PokerHand rank and records the card values that decide it.
 * Evaluate sorts a copy of the hand, then tries CheckStraightFlush, CheckFourAKind,
 * CheckThreeAKind and CheckPairs in that order and stops at the first that returns true. Each
 * check writes m_PokerHand and m_nHighCard, and m_nLowCard for two pairs and full houses, which
 * getPokerHand and getHighCard then read. The checks rely on the sort putting equal values next to
 * each other and an ace, valued 1, first.
 */
package com.solremex.vidpoker;

import java.util.ArrayList;
import java.util.Collections;

public class Poker {

	public enum PokerHand {
		NONE, PAIR, TWO_PAIRS, THREE_OF_A_KIND, STRAIGHT, FLUSH, FULL_HOUSE, FOUR_OF_A_KIND, STRAIGHT_FLUSH, ROYAL_FLUSH
	}

	private ArrayList<Card> m_MainHand;
	private ArrayList<Card> m_RemainingHand;

	private int m_nHandSize;
	private int m_nHighCard;
	private int m_nLowCard;
	private int m_nTotalSize;

	/**
	 * IsStraight sets this for a 10-to-ace straight, and CheckStraightFlush reads it right
	 * afterwards, so IsStraight must run first.
	 */
	private boolean m_bAceHigh = false;

	private PokerHand m_PokerHand = PokerHand.NONE;

	public void Evaluate(ArrayList<Card> hand) {
		
		// Results are reset here so values from a previous hand do not survive when no check
		// matches.
		m_nHandSize = m_nTotalSize = hand.size();
		m_PokerHand = PokerHand.NONE;
		m_nHighCard = m_nLowCard = 0;

		// Working variables
		ArrayList<Card> copyhand = new ArrayList<Card>();

		// Only the copy is sorted, so the order of the caller's list is left unchanged.
		for (int i = 0; i < m_nHandSize; i++)
			copyhand.add(hand.get(i));
		
		// Check for straight, flush, four-of-a-kind etc etc
		// If none of the above, it is pairs
		
		Collections.sort(copyhand);

		// Short-circuit evaluation runs a weaker check only when every stronger one failed, so a
		// full house is never reported as a pair.
		if (!CheckStraightFlush(copyhand) && !CheckFourAKind(copyhand) && !CheckThreeAKind(copyhand))
		{
			CheckPairs(copyhand);
		}
	}

	public PokerHand getPokerHand() {
		return m_PokerHand;
	}

	public boolean CheckPairs(ArrayList<Card> hand) {
		for (int i = 0; i < hand.size()-1; i++) {
			if (hand.get(i).getValue() == hand.get(i+1).getValue()) {
				// Look for a second pair after the first one
				for (int j = i+2; j < hand.size()-1; j++) {
					if (hand.get(j).getValue() == hand.get(j+1).getValue()) {
						// Example: sorted values 3,3,5,5,9 find pairs at i=0 and j=2, giving high
						// 5 and low 3.
						m_nHighCard = Math.max(hand.get(i).getValue(), hand.get(j).getValue());
						m_nLowCard = Math.min(hand.get(i).getValue(), hand.get(j).getValue());

						// Aces rank above every other pair
						if (m_nLowCard == 1) {
							// Example: 1,1,7,7,9 first gives high 7 and low 1, and the swap makes
							// high 1 and low 7.
							m_nLowCard = m_nHighCard;
							m_nHighCard = 1;
						}

						m_PokerHand = PokerHand.TWO_PAIRS;
						return true;
					}
				}

				// With no second pair, the pair's value (1 for aces) becomes the high card.
				m_nHighCard = hand.get(i).getValue();
				m_PokerHand = PokerHand.PAIR;
				return true;
			}
		}

		return false;
	}
	
	public boolean CheckStraightFlush(ArrayList<Card> hand) {
		
		boolean bResult = false;
		boolean bStraight = IsStraight(hand);
		boolean bFlush = IsFlush(hand);

		// Immediately know that it is a straight and a flush
		if (bStraight && bFlush) {
			if (m_bAceHigh)
				m_PokerHand = PokerHand.ROYAL_FLUSH;
			else
				m_PokerHand = PokerHand.STRAIGHT_FLUSH;
		}
		else if(bStraight)
			m_PokerHand = PokerHand.STRAIGHT;
		else if(bFlush)
			m_PokerHand = PokerHand.FLUSH;

		if (bStraight || bFlush) {
			m_nHighCard = GetTopCard(hand);
			bResult = true;
		}

		return bResult;
	}

	public boolean CheckThreeAKind(ArrayList<Card> hand) {
		if (hand.size() < 3)
			return false;

		for (int i = 0; i < hand.size()-2; i++) {
			if (hand.get(i).getValue() == hand.get(i+1).getValue()
					&& hand.get(i).getValue() == hand.get(i+2).getValue()) {
				// Three of a kind at the front, pair at the back
				if (i == 0 && hand.size() == 5) {
					// Example: 4,4,4,9,9 gives FULL_HOUSE with high 4 and low 9; without the
					// trailing pair the code falls through to THREE_OF_A_KIND.
					if (hand.get(i+3).getValue() == hand.get(i+4).getValue()) {
						m_PokerHand = PokerHand.FULL_HOUSE;
						m_nHighCard = hand.get(0).getValue();
						m_nLowCard = hand.get(i+3).getValue();
						return true;
					}
				}
				// Pair at the front, three of a kind at the back
				else if (i == 2 && hand.get(0).getValue() == hand.get(1).getValue()) {
					// Example: 2,2,8,8,8 is matched at i=2 with a pair in front, giving low 2 and
					// high 8.
					m_PokerHand = PokerHand.FULL_HOUSE;
					m_nLowCard = hand.get(0).getValue();
					m_nHighCard = hand.get(3).getValue();
					return true;
				}

				m_nHighCard = hand.get(i).getValue();
				m_PokerHand = PokerHand.THREE_OF_A_KIND;
				return true;
			}
		}

		return false;
	}

	public boolean CheckFourAKind(ArrayList<Card> hand) {
		if (hand.size() < 4)
			return false;

		for (int i = 0; i < hand.size()-3; i++) {
			if (hand.get(i).getValue() == hand.get(i+1).getValue()
					&& hand.get(i).getValue() == hand.get(i+2).getValue()
					&& hand.get(i).getValue() == hand.get(i+3).getValue()) {
				m_nHighCard = hand.get(i).getValue();
				m_PokerHand = PokerHand.FOUR_OF_A_KIND;
				return true;
			}
		}

		return false;
	}

	public boolean IsStraight(ArrayList<Card> hand) {
		boolean bResult = false;
		int i;
		m_bAceHigh = false;

		for (i = 0; i < hand.size()-1; i++) {
			// An ace first with a king last may skip the gap: 1,10,11,12,13 skips i=0 and then
			// steps 10 to 13, while 1,2,3,4,5 passes the ordinary +1 test.
			if (i == 0 && hand.get(i).getValue() == 1 && hand.get(hand.size()-1).getValue() == 13) {
				continue;
			} else if (hand.get(i).getValue() + 1 != hand.get(i+1).getValue()) {
				break;
			}
		}
		
		// i reaches size-1 only when the loop never broke.
		if (i == hand.size()-1) {
			bResult = true;
			
			if (hand.get(0).getValue() == 1 && hand.get(hand.size()-1).getValue() == 13)
				m_bAceHigh = true;
		}
		
		return bResult;
	}

	public boolean IsFlush(ArrayList<Card> hand) {
		boolean bResult = false;
		int i;

		for (i = 0; i < hand.size()-1; i++) {
			if(hand.get(i).getSuit() != hand.get(i+1).getSuit()) {
				break;
			}
		}
		
		if (i == hand.size()-1)
			bResult = true;
		
		return bResult;
	}

	public int GetTopCard(ArrayList<Card> hand) {
		// An ace in a sorted hand is always the top card
		if (hand.get(0).getValue() == 1)
			return 1;

		return hand.get(hand.size()-1).getValue();
	}

	public int getHighCard() {
		return m_nHighCard;
	}
}
