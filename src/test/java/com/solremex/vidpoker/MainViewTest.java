/*
 * Player-level tests that drive MainView in Robolectric by clicking its views, then read back the
 * bank and bet text, card and button image names, view visibility and the shared Settings. Most
 * tests call start() to build a fresh activity and then tap(), which idles the main looper after
 * each click so that posted work is done before the asserts. play() reaches into the private hand
 * through reflection to set a known five-card hand before the draw, so payouts can be checked as
 * exact numbers. Settings is cleared before each test, and a test may change it before start() to
 * begin from another bank.
 */
package com.solremex.vidpoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** What a player does, each through MainView as the player taps it. */
@RunWith(RobolectricTestRunner.class)
public class MainViewTest {

	private ActivityController<MainView> m_Controller;
	private MainView m_Main;

	/** Settings is one instance for the whole sandbox: each test starts from a fresh one. */
	@Before
	public void newSettings() throws Exception {
		// The field is static, so set() is given null as its target object.
		Field self = Settings.class.getDeclaredField("m_self");
		self.setAccessible(true);
		self.set(null, null);
	}

	private Settings settings() {
		return Settings.getInstance(RuntimeEnvironment.getApplication());
	}

	private void start() {
		// setup() runs the activity through create, start and resume, so its views are ready to
		// use.
		m_Controller = Robolectric.buildActivity(MainView.class).setup();
		m_Main = m_Controller.get();
	}

	private static void tap(Activity screen, int id) {
		// performClick returns at once, so the idle that follows is what lets work the click
		// posted run before anything is read.
		screen.findViewById(id).performClick();
		// Runs main-looper tasks due within one second of sandbox time; work posted with a longer
		// delay stays queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void tap(int... ids) {
		for (int id : ids)
			tap(m_Main, id);
	}

	private void tapText(String word) {
		ArrayList<View> found = new ArrayList<View>();
		// Looks only under mainLayout and takes the first view whose text matches. No idle
		// follows, so only what the click itself changes can be read.
		m_Main.findViewById(R.id.mainLayout).findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private String text(int id) {
		// trim() drops any padding spaces around the displayed number or message before it is
		// compared.
		return ((TextView) m_Main.findViewById(id)).getText().toString().trim();
	}

	private String image(int id) {
		ImageView view = m_Main.findViewById(id);
		// The Robolectric shadow remembers which resource the drawable came from; the test
		// compares that resource's entry name, such as card_back.
		return m_Main.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	private boolean shown(int id) {
		return m_Main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Card> hand() throws Exception {
		// Field.get hands back the activity's own list, so set() on it changes the hand that
		// MainView will go on to score.
		Field hand = MainView.class.getDeclaredField("m_Hand");
		hand.setAccessible(true);
		return (ArrayList<Card>) hand.get(m_Main);
	}

	/** Deals, puts the given rank and suit pairs into the hand, holds all five and draws. */
	private void play(int... rankSuit) throws Exception {
		// The first Draw deals, which also takes the current bet from the bank.
		tap(R.id.btnDraw);
		for (int i = 0; i < 5; i++)
			hand().set(i, PokerTest.card(rankSuit[2 * i], rankSuit[2 * i + 1]));
		// Holding all five means the final Draw keeps the planted cards, so the hand that is
		// scored is exactly the one given.
		tap(R.id.cbutton1, R.id.cbutton2, R.id.cbutton3, R.id.cbutton4, R.id.cbutton5, R.id.btnDraw);
	}

	@Test
	public void startShowsFirstRunBankBetOneInstructionsAdAndSoundImage() {
		start();
		// With the Settings just cleared there is no saved bank, so the first run opens on 500
		// credits.
		assertEquals("500", text(R.id.txtBank));
		assertEquals("1", text(R.id.txtBet));
		assertTrue(shown(R.id.gs_overlay) && shown(R.id.txtGSinst));
		assertFalse(shown(R.id.txtGSNotifier));
		assertTrue(((LinearLayout) m_Main.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
		assertEquals("btn_m_musicoff_ro", image(R.id.btn_mc_music));
		assertEquals("card_back", image(R.id.card1));
	}

	@Test
	@Config(qualifiers = "w320dp-h240dp-land")
	public void qvgaScreenGetsItsOwnLayout() {
		start();
		// Only main_qvga240x320 puts the bet buttons in the bet's row.
		assertSame(m_Main.findViewById(R.id.bgBet).getParent(), m_Main.findViewById(R.id.btnBetMax).getParent());
	}

	@Test
	public void betOneCyclesOneToFiveOnlyBeforeADeal() {
		start();
		// Four taps step the bet 1→2→3→4→5.
		tap(R.id.btnBetOne, R.id.btnBetOne, R.id.btnBetOne, R.id.btnBetOne);
		assertEquals("5", text(R.id.txtBet));
		tap(R.id.btnBetOne);
		assertEquals("1", text(R.id.txtBet));
		// After the deal, Bet One leaves the bet at 1 and shows its inactive image.
		tap(R.id.btnDraw, R.id.btnBetOne);
		assertEquals("1", text(R.id.txtBet));
		assertEquals("btn_betone_i", image(R.id.btnBetOne));
	}

	@Test
	public void betOneWrapsWhenItWouldPassTheBank() {
		settings().setSavedBank(3);
		start();
		// With a bank of 3, two taps go 1→2→3; the next step, 4, would pass the bank, so the bet
		// wraps to 1.
		tap(R.id.btnBetOne, R.id.btnBetOne);
		assertEquals("3", text(R.id.txtBet));
		tap(R.id.btnBetOne);
		assertEquals("1", text(R.id.txtBet));
	}

	@Test
	public void betMaxTakesTheWholeBankBelowFive() {
		settings().setSavedBank(3);
		start();
		tap(R.id.btnBetMax);
		assertEquals("3", text(R.id.txtBet));
	}

	@Test
	public void moreAndLessStayWithinOneToFiveAndTheBank() {
		start();
		tapText("LESS");
		assertEquals("1", text(R.id.txtBet));
		// Six taps on MORE from 1 stop at 5 rather than reaching 7.
		for (int i = 0; i < 6; i++)
			tapText("MORE");
		assertEquals("5", text(R.id.txtBet));
		tapText("LESS");
		assertEquals("4", text(R.id.txtBet));
		// Settings was not cleared again, so the new activity built by start() reads the saved
		// bank of 2, and MORE stops at 2.
		settings().setSavedBank(2);
		start();
		tapText("MORE");
		tapText("MORE");
		assertEquals("2", text(R.id.txtBet));
	}

	@Test
	public void dealTakesTheBetAndShowsFiveFaces() {
		start();
		tap(R.id.btnBetMax, R.id.btnDraw);
		// Bet Max at a bank of 500 is 5, and dealing takes it: 500 − 5 = 495.
		assertEquals("495", text(R.id.txtBank));
		for (int id : new int[] {R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5})
			assertTrue(image(id).matches("[cdhs]\\d+"));
		assertEquals("btn_holdoff", image(R.id.cbutton3));
		assertEquals("btn_betmax_i", image(R.id.btnBetMax));
	}

	@Test
	public void heldCardStaysThroughTheDrawAndHoldTogglesBack() throws Exception {
		start();
		// Tapping a card before any deal does not hold it.
		tap(R.id.card2, R.id.btnDraw);
		assertFalse(shown(R.id.hold_mask2));
		Card kept = hand().get(1);
		tap(R.id.card2, R.id.card3);
		assertTrue(shown(R.id.hold_mask2));
		assertEquals("btn_holdon", image(R.id.cbutton2));
		tap(R.id.cbutton3);
		assertFalse(shown(R.id.hold_mask3));
		assertEquals("btn_holdoff", image(R.id.cbutton3));
		// This click gets no idle, so the tap on card 3 and the next Draw arrive while the draw's
		// posted work is still pending.
		m_Main.findViewById(R.id.btnDraw).performClick();
		String drawn = image(R.id.card1);
		// Taps while the drawn cards are shown change nothing.
		m_Main.findViewById(R.id.card3).performClick();
		tap(R.id.btnDraw);
		assertEquals(drawn, image(R.id.card1));
		assertFalse(hand().get(2).getHold());
		// The held card is the same Card object after the draw, not merely an equal one.
		assertSame(kept, hand().get(1));
		assertEquals(kept.getImageName(), image(R.id.card2));
	}

	@Test
	public void winningHandPaysMultiplierTimesBet() throws Exception {
		start();
		tap(R.id.btnBetOne, R.id.btnBetOne);
		// Two Bet One taps make the bet 3. The flush pays 36, twelve times the bet, so the bank
		// goes 500 − 3 + 36 = 533.
		play(2, 1, 9, 1, 4, 1, 12, 1, 7, 1);
		assertEquals("533", text(R.id.txtBank));
		assertEquals("Flush, You Won 36 Credits.", text(R.id.txtGSNotifier));
		assertEquals("btn_holdoffi", image(R.id.cbutton1));
		assertEquals("btn_betone", image(R.id.btnBetOne));
	}

	@Test
	public void royalFlushAtBetFivePays8000() throws Exception {
		start();
		tap(R.id.btnBetMax);
		play(10, 3, 1, 3, 12, 3, 13, 3, 11, 3);
		// 500 − 5 + 8000 = 8495.
		assertEquals("8495", text(R.id.txtBank));
		assertEquals("Royal Flush, You Won 8000 Credits.", text(R.id.txtGSNotifier));
	}

	@Test
	public void jacksAndAcesPayButTensDoNot() throws Exception {
		start();
		// A pair of tens loses the 1-credit bet, leaving 499, and no message is shown.
		play(10, 0, 10, 1, 2, 2, 5, 3, 13, 0);
		assertEquals("499", text(R.id.txtBank));
		assertFalse(shown(R.id.txtGSNotifier));
		// A pair of jacks pays 2: 499 − 1 + 2 = 500; a pair of aces then gives 500 − 1 + 2 = 501.
		play(11, 0, 11, 1, 2, 2, 5, 3, 13, 0);
		assertEquals("500", text(R.id.txtBank));
		assertEquals("Pair Jack or Better, You Won 2 Credits.", text(R.id.txtGSNotifier));
		play(1, 0, 1, 1, 2, 2, 5, 3, 13, 0);
		assertEquals("501", text(R.id.txtBank));
	}

	@Test
	public void losingTheLastCreditRefillsTheBank() throws Exception {
		settings().setSavedBank(1);
		start();
		// The only credit is staked and lost, leaving 0, and the bank is refilled to 500 with a
		// notice.
		play(2, 0, 4, 1, 7, 2, 9, 3, 13, 0);
		assertEquals("500", text(R.id.txtBank));
		assertEquals("500 Credits Deposited To Your Account", text(R.id.txtGSNotifier));
		// The last credit staked, then the screen made anew mid-hand
		settings().setSavedBank(1);
		start();
		// Dealing stakes the single credit, so the bank stands at 0 while the hand is open; the
		// recreated activity still shows 500.
		tap(R.id.btnDraw);
		m_Controller.recreate();
		m_Main = m_Controller.get();
		assertEquals("500", text(R.id.txtBank));
	}

	@Test
	public void betIsLoweredToWhatALosingHandLeaves() throws Exception {
		settings().setSavedBank(7);
		start();
		tap(R.id.btnBetMax);
		// Bank 7 with bet 5 loses 5, leaving 2; the bet of 5 cannot be covered, so it drops to 2.
		play(2, 0, 4, 1, 7, 2, 9, 3, 13, 0);
		assertEquals("2", text(R.id.txtBank));
		assertEquals("2", text(R.id.txtBet));
	}

	@Test
	public void rulesButtonOpensTheRulesScreen() {
		start();
		tap(R.id.btn_mc_info);
		Intent rules = shadowOf(m_Main).getNextStartedActivity();
		assertEquals(RuleView.class.getName(), rules.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(RuleView.class, rules).setup().get();
		// The rules activity sets exactly one view as its content.
		assertEquals(1, ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void menuButtonAndMenuKeyOpenTheMenuWithTheHighScore() {
		start();
		tap(R.id.btn_mc_menu);
		IntentForResult menu = shadowOf(m_Main).getNextStartedActivityForResult();
		assertEquals(MenuView.class.getName(), menu.intent.getComponent().getClassName());
		assertEquals(MainView.MENU_CALL, menu.requestCode);
		// The menu key must start the same menu activity that the button does.
		m_Main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(MenuView.class.getName(),
				shadowOf(m_Main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		MenuView screen = Robolectric.buildActivity(MenuView.class, menu.intent).setup().get();
		// A fresh game has a high score of 500, and the menu shows it from the intent it was
		// started with.
		assertEquals("500", ((TextView) screen.findViewById(R.id.HSValue)).getText().toString());
	}

	/** Opens the menu, taps one of its buttons and hands the result back as Android would. */
	private MenuView menu(int button) {
		tap(R.id.btn_mc_menu);
		// Takes the start request that the menu button queued, so its request code can be handed
		// back with the result.
		IntentForResult started = shadowOf(m_Main).getNextStartedActivityForResult();
		MenuView screen = Robolectric.buildActivity(MenuView.class, started.intent).setup().get();
		tap(screen, button);
		assertTrue(screen.isFinishing());
		// The menu passes back no result intent, so null is given here.
		shadowOf(m_Main).callOnActivityResult(started.requestCode, shadowOf(screen).getResultCode(), null);
		return screen;
	}

	@Test
	public void resumeGoesOnUnchanged() {
		start();
		tap(R.id.btnBetMax, R.id.btnDraw);
		String card = image(R.id.card1);
		// Resume ends the menu with RESULT_OK, and the bank, bet and dealt cards stay as they
		// were.
		assertEquals(Activity.RESULT_OK, shadowOf(menu(R.id.btn_menu_resumegame)).getResultCode());
		assertEquals("495", text(R.id.txtBank));
		assertEquals("5", text(R.id.txtBet));
		assertEquals(card, image(R.id.card1));
	}

	@Test
	public void restartResetsBankBetAndCards() {
		start();
		tap(R.id.btnBetMax, R.id.btnDraw);
		menu(R.id.btn_menu_restartgame);
		assertEquals("500", text(R.id.txtBank));
		assertEquals("1", text(R.id.txtBet));
		assertEquals("card_back", image(R.id.card3));
		// Restart also writes the bank of 500 to Settings, not only to the screen.
		assertEquals(500, settings().getSavedBank());
		tap(R.id.btnBetOne);
		// Bet One works again after a restart, showing that the screen is back in its before-deal
		// state.
		assertEquals("2", text(R.id.txtBet));
	}

	@Test
	public void soundButtonFlipsTheSettingAndSoundsPlayOnlyWhileOn() throws Exception {
		start();
		// The pool is read from the single SoundManager instance that the activity set up, so the
		// test checks the sounds that the game really plays.
		Field pool = SoundManager.class.getDeclaredField("m_SoundPool");
		pool.setAccessible(true);
		SoundPool sounds = (SoundPool) pool.get(SoundManager.getInstance());
		// Sound starts off, so the first tap turns it on.
		tap(R.id.btn_mc_music);
		assertTrue(settings().getSoundSetting());
		assertEquals("btn_m_musicon_ro", image(R.id.btn_mc_music));
		tap(R.id.btnDraw);
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.s_buttonclk));
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.s_shuffle));
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.s_cardsound));
		tap(R.id.btn_mc_music);
		assertFalse(settings().getSoundSetting());
		assertEquals("btn_m_musicoff_ro", image(R.id.btn_mc_music));
		// Clears the record of played sounds, so the next check sees only what the Bet One tap
		// plays.
		shadowOf(sounds).clearPlayed();
		tap(R.id.btnBetOne);
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.s_buttonclk));
	}

	@Test
	public void leavingSavesTheBankAndAHigherHighScore() {
		// Bet Max 5 and a deal leave 700 − 5 = 695; pausing the activity saves that bank, and as
		// 695 beats the 500 start it also becomes the high score.
		settings().setSavedBank(700);
		start();
		tap(R.id.btnBetMax, R.id.btnDraw);
		m_Controller.pause();
		assertEquals(695, settings().getSavedBank());
		assertEquals(695, settings().getHighScore());
		start();
		assertEquals("695", text(R.id.txtBank));
		// Built with no intent, the menu still shows 695.
		MenuView menu = Robolectric.buildActivity(MenuView.class).setup().get();
		assertEquals("695", ((TextView) menu.findViewById(R.id.HSValue)).getText().toString());
	}
}
