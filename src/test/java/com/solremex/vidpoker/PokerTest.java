/*
 * Checks Poker's ranking of five-card hands, given as rank and suit pairs built into Cards the
 * same way Deck numbers them, and checks that Deck deals no card twice within a round. The card
 * helper is package-visible so MainViewTest can plant the same cards in a live hand.
 */
package com.solremex.vidpoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.solremex.vidpoker.Poker.PokerHand;

import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Test;

/** The hand ranking that scoring rests on, and the deck that deals the hands. */
public class PokerTest {

	/** The card of a rank (1 is the ace) and a suit (0 to 3), as the deck makes it. */
	static Card card(int rank, int suit) {
		// The card index is suit × NUM_CARDS_IN_SUIT + rank − 1, so the ace of suit 0 is index 0
		// and rank 12 of suit 2 is 2 × NUM_CARDS_IN_SUIT + 11.
		return new Card(suit * Deck.NUM_CARDS_IN_SUIT + rank - 1, Deck.NUM_CARDS_IN_SUIT);
	}

	/** Five cards given as rank and suit pairs. */
	private static ArrayList<Card> hand(int... rankSuit) {
		ArrayList<Card> hand = new ArrayList<Card>();
		// Arguments are read two at a time, so an odd count fails when the last rank has no suit.
		for (int i = 0; i < rankSuit.length; i += 2)
			hand.add(card(rankSuit[i], rankSuit[i + 1]));
		return hand;
	}

	private static Poker evaluate(int... rankSuit) {
		Poker poker = new Poker();
		poker.Evaluate(hand(rankSuit));
		return poker;
	}

	@Test
	public void ranksEachHandClass() {
		assertEquals(PokerHand.NONE, evaluate(2, 0, 4, 1, 7, 2, 9, 3, 13, 0).getPokerHand());
		assertEquals(PokerHand.PAIR, evaluate(9, 0, 4, 1, 12, 2, 9, 3, 13, 0).getPokerHand());
		assertEquals(PokerHand.TWO_PAIRS, evaluate(9, 0, 4, 1, 4, 2, 9, 3, 13, 0).getPokerHand());
		assertEquals(PokerHand.THREE_OF_A_KIND, evaluate(9, 0, 4, 1, 9, 2, 9, 3, 13, 0).getPokerHand());
		assertEquals(PokerHand.STRAIGHT, evaluate(7, 0, 5, 1, 8, 2, 6, 3, 9, 0).getPokerHand());
		assertEquals(PokerHand.FLUSH, evaluate(2, 1, 9, 1, 4, 1, 12, 1, 7, 1).getPokerHand());
		assertEquals(PokerHand.FULL_HOUSE, evaluate(7, 0, 13, 1, 7, 2, 13, 3, 7, 1).getPokerHand());
		assertEquals(PokerHand.FOUR_OF_A_KIND, evaluate(9, 0, 9, 1, 9, 2, 9, 3, 13, 0).getPokerHand());
		// Nine to king in one suit is a straight flush; ten to ace in one suit is ranked apart as
		// a royal flush.
		assertEquals(PokerHand.STRAIGHT_FLUSH, evaluate(9, 2, 13, 2, 10, 2, 12, 2, 11, 2).getPokerHand());
		assertEquals(PokerHand.ROYAL_FLUSH, evaluate(10, 3, 1, 3, 12, 3, 13, 3, 11, 3).getPokerHand());
	}

	@Test
	public void oneEvaluatorRanksEachHandAfresh() {
		// The first hand is an ace-high straight; the two later Evaluate calls must each replace
		// that result and not build on it.
		Poker poker = evaluate(10, 0, 1, 1, 12, 2, 13, 3, 11, 0);
		poker.Evaluate(hand(5, 2, 9, 2, 7, 2, 8, 2, 6, 2));
		assertEquals(PokerHand.STRAIGHT_FLUSH, poker.getPokerHand());
		poker.Evaluate(hand(2, 0, 4, 1, 7, 2, 9, 3, 13, 0));
		assertEquals(PokerHand.NONE, poker.getPokerHand());
	}

	@Test
	public void straightsRunAceLowAndAceHighButDoNotWrap() {
		// Ace, 2, 3, 4, 5 counts as a straight with the ace low.
		assertEquals(PokerHand.STRAIGHT, evaluate(3, 0, 1, 1, 5, 2, 2, 3, 4, 0).getPokerHand());
		Poker aceHigh = evaluate(10, 0, 1, 1, 12, 2, 13, 3, 11, 0);
		assertEquals(PokerHand.STRAIGHT, aceHigh.getPokerHand());
		// For the ten-to-ace straight the high card is reported as 1, the ace's rank.
		assertEquals(1, aceHigh.getHighCard());
		// Q, K, A, 2, J would only be a run by wrapping past the ace, so it ranks as nothing.
		assertEquals(PokerHand.NONE, evaluate(12, 0, 1, 1, 2, 2, 13, 3, 11, 0).getPokerHand());
	}

	@Test
	public void fullHouseIsFoundWithTheTripleEitherSideOfThePair() {
		Poker tripleLow = evaluate(7, 0, 13, 1, 7, 2, 13, 3, 7, 1);
		// For a full house the high card is the rank of the three of a kind, here 7 and not 13.
		assertEquals(7, tripleLow.getHighCard());
		Poker tripleHigh = evaluate(4, 0, 9, 1, 4, 2, 9, 3, 9, 0);
		assertEquals(PokerHand.FULL_HOUSE, tripleHigh.getPokerHand());
		assertEquals(9, tripleHigh.getHighCard());
	}

	@Test
	public void dealingNeverGivesOneCardTwice() {
		Deck deck = new Deck(1);
		for (int round = 0; round < 200; round++) {
			deck.Shuffle();
			HashSet<String> dealt = new HashSet<String>();
			for (int i = 0; i < 10; i++)
				dealt.add(deck.Draw().getImageName());
			assertEquals(10, dealt.size());
		}
		Deck twoDecks = new Deck(2);
		// A two-deck Deck is drawn 52 times, and each draw must return a card with an image name.
		for (int i = 0; i < 52; i++)
			assertNotNull(twoDecks.Draw().getImageName());
	}
}
