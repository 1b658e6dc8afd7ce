/*
 * Runs a one-deck video poker game as an Android activity: the player picks a bet, deals five
 * cards, taps cards to hold them, then redraws the rest and is paid by hand type. The GameState
 * field gates every tap, so card taps act only in DISCARD and bet taps only in START. After a deal
 * or redraw, the m_UpdateCards runnable on m_Handler flips the card images one at a time and then
 * advances the state, scoring the hand after a redraw. The bank and high score go through Settings
 * in onCreate and onPause, and a GAME_RESTART result from MenuView resets the game.
 */
package com.solremex.vidpoker;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

public class MainView extends Activity {

	/**
	 * Only START, DRAW, DISCARD and REDRAW are assigned in this class: a deal moves START to DRAW,
	 * the reveal moves DRAW to DISCARD, a redraw moves DISCARD to REDRAW, and its reveal scores and
	 * returns to START.
	 */
	public enum GameState
    {
        START,   
    	DRAW,
        DISCARD,
        REDRAW,
        RESOLVE
    } 
	
	/**
	 * Starting bank, also restored by restartGame and by the refill when a losing hand leaves the
	 * bank at 0.
	 */
	public static int INITIAL_CASH = 500;	
	/**
	 * Upper bound the bet handlers enforce; a bet of exactly this size turns the royal flush
	 * payout into the fixed 8000 bonus.
	 */
	private static int MAX_BET = 5;
	private static int HAND_SIZE = 5;
		
	public static final int MENU_CALL = 1000;
	public static final int GAME_RESTART = 2000;

	private ImageButton m_BetOne;
	private ImageButton m_BetMax;	
	private TextView m_Bank;
	private TextView m_Bet;
	
	private ImageButton m_MusicSet;
	
	private RelativeLayout m_GSoverlay;
	private TextView tx_GSNotifier;
	private TextView tx_GSinst;
	
	/**
	 * The three view arrays and m_Hand are parallel, indexed by card position 0 to 4.
	 */
	private ImageButton[] m_Cards;
	private ImageButton[] m_Cards_Btns;
	private ImageView[] m_Cards_HoldMasks;

	private Settings m_settings;

	private Deck m_Deck;
	private ArrayList<Card> m_Hand;
	
	private GameState m_State;	
	private int m_nBank;
	private int m_nBet;
	
	private SoundManager SM;
	
	/**
	 * Static, so every instance shares it; it indexes the next card the runnable reveals and is
	 * reset to 0 when a reveal pass ends.
	 */
	private static int m_nCurrentCard = 0;	

	final Handler m_Handler = new Handler();    
			
	/**
	 * Reveals one card per run and reposts itself 100 ms later; with five cards it runs five
	 * reveals, then a sixth pass that resets the index and moves DRAW to DISCARD, or scores a
	 * REDRAW hand and returns to START.
	 */
	final Runnable m_UpdateCards = new Runnable() {
		public void run() {				

			if(m_nCurrentCard < HAND_SIZE && m_nCurrentCard < m_Hand.size()) {					
				
				m_Cards[m_nCurrentCard].setImageResource(
						getCardResource(m_Hand.get(m_nCurrentCard)));
				
				m_nCurrentCard++;			
				m_Handler .postDelayed(this, 100);
				
			} else {

				m_nCurrentCard = 0;
				
				if(m_State == GameState.DRAW)
					m_State = GameState.DISCARD;
		        else if(m_State == GameState.REDRAW) {

		        	// Bet handlers need START, which is set only after this call, so the payout
		        	// uses the bet taken at the deal.
		        	UpdateWinnings();		        	
		        	m_State = GameState.START;		        					
		        } 												               
			}						
		}
	};	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// Must run before the findViewById calls below, which search the layout it installs.
		setScreenLayout();
		
		m_settings = Settings.getInstance(this);
		
		// One deck of 52 cards; Shuffle before each deal marks every card unused again.
		m_Deck = new Deck(1);		
		m_Hand = new ArrayList<Card>();
		m_State = GameState.START;
		
		m_nBank = m_settings.getSavedBank();
		m_nBet = 1;
		// A bank saved at 0 mid-hand gets the refill a losing hand would have given.
		if(m_nBank == 0) {
			m_nBank = INITIAL_CASH;
		}
		
		m_Cards = new ImageButton[HAND_SIZE];
		m_Cards[0] = (ImageButton)findViewById(R.id.card1);
		m_Cards[1] = (ImageButton)findViewById(R.id.card2);
		m_Cards[2] = (ImageButton)findViewById(R.id.card3);
		m_Cards[3] = (ImageButton)findViewById(R.id.card4);
		m_Cards[4] = (ImageButton)findViewById(R.id.card5);			
		
		m_Cards_Btns = new ImageButton[HAND_SIZE];
		m_Cards_Btns[0] = (ImageButton)findViewById(R.id.cbutton1);
		m_Cards_Btns[1] = (ImageButton)findViewById(R.id.cbutton2);
		m_Cards_Btns[2] = (ImageButton)findViewById(R.id.cbutton3);
		m_Cards_Btns[3] = (ImageButton)findViewById(R.id.cbutton4);
		m_Cards_Btns[4] = (ImageButton)findViewById(R.id.cbutton5);
		// Runs after m_Cards_Btns is filled, since it sets images on every hold button; holds stay
		// dimmed until a deal.
		disableHoldUI();
		
		m_Cards_HoldMasks = new ImageView[HAND_SIZE];		
		m_Cards_HoldMasks[0] = (ImageView)findViewById(R.id.hold_mask1);
		m_Cards_HoldMasks[1] = (ImageView)findViewById(R.id.hold_mask2);
		m_Cards_HoldMasks[2] = (ImageView)findViewById(R.id.hold_mask3);
		m_Cards_HoldMasks[3] = (ImageView)findViewById(R.id.hold_mask4);
		m_Cards_HoldMasks[4] = (ImageView)findViewById(R.id.hold_mask5);
		
		m_BetOne = (ImageButton)findViewById(R.id.btnBetOne);
		m_BetMax = (ImageButton)findViewById(R.id.btnBetMax);
		m_Bank = (TextView)findViewById(R.id.txtBank); 
		m_Bet = (TextView)findViewById(R.id.txtBet);
		m_MusicSet = (ImageButton)findViewById(R.id.btn_mc_music);				
		
		m_GSoverlay = (RelativeLayout)findViewById(R.id.gs_overlay);				
		tx_GSNotifier = (TextView)findViewById(R.id.txtGSNotifier);		
		tx_GSinst = (TextView)findViewById(R.id.txtGSinst);
		
		UpdateBet();		
		
		// Set up sound resources
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		SM = SoundManager.getInstance();
		SM.initSounds(getApplicationContext());
		// Sound ids registered here are the ones playSound uses below: 1 for card moves and hold
		// taps, 2 for button taps, 3 for the shuffle at a deal.
		SM.addSound(1, R.raw.s_cardsound);
		SM.addSound(2, R.raw.s_buttonclk);
		SM.addSound(3, R.raw.s_shuffle);

		// Set up music toggle button
		if(m_settings.getSoundSetting()) {				 
			m_MusicSet.setImageResource(R.drawable.btn_m_musicon_ro);
		} else {
			m_MusicSet.setImageResource(R.drawable.btn_m_musicoff_ro);				
		}							
		
		// No GameState info to display at start of Game
		m_GSoverlay.setVisibility(View.VISIBLE);
		tx_GSNotifier.setVisibility(View.GONE);
		// With the notifier hidden the overlay shows only the instruction text; onDrawClick hides
		// the overlay and UpdateWinnings shows it again.
		tx_GSinst.setVisibility(View.VISIBLE);
				
		// Create the adView
		LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout);
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID"); // Banner
		adView.setVerticalGravity(Gravity.TOP);
		adView.setHorizontalGravity(Gravity.LEFT);
	    // Add the adView to it
	    layout.addView(adView);
	    // Initiate a generic request to load it with an ad
	    AdRequest request = new AdRequest();
	    adView.loadAd(request);
	}	
	
	@Override
	protected void onStart() {
		
		super.onStart();
	}
		
	@Override
	protected void onPause() {
		super.onPause();
		
		// Runs whenever the activity leaves the foreground, so the high score and bank are saved
		// even mid-hand, after the bet was already taken.
		if(m_nBank > m_settings.getHighScore()) {
			m_settings.setHighScore(m_nBank);			
		}
		m_settings.setSavedBank(m_nBank);
	}
	
	@Override
	protected void onStop() {				
				
		super.onStop();					
	}
	
	private void setScreenLayout() {
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // QVGA (240x320) screens get their own layout
        if(metrics.heightPixels == 240 && metrics.widthPixels == 320)
                setContentView(R.layout.main_qvga240x320);       
        else
                setContentView(R.layout.main);	
	}
	
	private void UpdateBet() {

		m_Bank.setText(" " + m_nBank);
		m_Bet.setText(" " + m_nBet);
	}

	// ************************
	// Poker Winnings Section
	// ************************

	private void UpdateWinnings() {

		int nMultiplier = 0;
		String winHand = "";
		
		Poker pokerHand = new Poker(); 
		pokerHand.Evaluate(m_Hand);

		switch(pokerHand.getPokerHand()) {
		
		case PAIR:
			// Pays only when getHighCard returns 1 or a value above 10: a high card of 11 pays, a
			// high card of 10 does not.
			if(pokerHand.getHighCard() == 1 || pokerHand.getHighCard() > 10) {
				nMultiplier = 2;
				winHand = "Pair Jack or Better";
			}
			break;
		   
		case TWO_PAIRS:                
			nMultiplier = 4;
			winHand = "Two Pairs";
			break;
        	                
		case THREE_OF_A_KIND:            		
			nMultiplier = 6;            
			winHand = "Three of a Kind";            		
			break;
    	                                 
		case STRAIGHT:                
			nMultiplier = 8;
			winHand = "Straight";
			break;
       	                
		case FLUSH:                
			nMultiplier = 12;
			winHand = "Flush";
			break;

		case FULL_HOUSE:                
			nMultiplier = 18;
           	winHand = "Full House";
			break;
		
		case FOUR_OF_A_KIND:
			nMultiplier = 50;            		
			winHand = "Four of a Kind";
			break;

		case STRAIGHT_FLUSH:
			nMultiplier = 100;            		
			winHand = "Straight Flush";
			break;

		case ROYAL_FLUSH:
			nMultiplier = 500;            		
			winHand = "Royal Flush";
			break;

		default:
			break;
        }
				
		
		if(nMultiplier > 0) {
			
			int totalWinnings;
			
			// Payout bonus for high bet.
			if(m_nBet == MAX_BET && nMultiplier == 500)
			{
				// At MAX_BET a royal flush pays 8000 instead of 500 × 5 = 2500.
				totalWinnings = 8000;
			} else
			{
				// For example a flush at bet 3 pays 12 × 3 = 36; the bet was already deducted at
				// the deal, so a paying pair at bet 1 returns 2 for a net gain of 1.
				totalWinnings = nMultiplier * m_nBet;				
			}
			m_nBank = m_nBank + totalWinnings;						 

			m_GSoverlay.setVisibility(View.VISIBLE);
			tx_GSNotifier.setVisibility(View.VISIBLE);
			tx_GSinst.setVisibility(View.VISIBLE);
			tx_GSNotifier.setText(winHand +  ", You Won " + totalWinnings + " Credits.");
						
		} else
		{
			m_GSoverlay.setVisibility(View.VISIBLE);			
			tx_GSinst.setVisibility(View.VISIBLE);
			tx_GSNotifier.setVisibility(View.GONE);
					
			// Only a loss can leave the bank at 0, since wins add credits; the refill lets the
			// next deal go ahead.
			if(m_nBank == 0) {
				m_nBank = INITIAL_CASH;
				tx_GSNotifier.setVisibility(View.VISIBLE);
				tx_GSNotifier.setText("500 Credits Deposited To Your Account ");								
			}										 			
		}

		// Keeps the next bet within the bank, e.g. bank 3 with bet 5 leaves bet 3.
		if(m_nBank < m_nBet) {
			m_nBet = m_nBank;
		}
		
		UpdateBet();						

		m_GSoverlay.setVisibility(View.VISIBLE);
		disableHoldUI();		
		enableBetUI();				
	}

	// ***************************
    // Button handler section
    //****************************
	
	public void disableHoldUI()
	{		
		// Changes images only; card taps are gated by the DISCARD check in the card click
		// handlers.
		for(int i=0; i<HAND_SIZE; i++)
			m_Cards_Btns[i].setImageResource(R.drawable.btn_holdoffi);		
	}

	public void enableHoldUI()
	{
		for(int i=0; i<HAND_SIZE; i++)
			m_Cards_Btns[i].setImageResource(R.drawable.btn_holdoff);		
	}

	public void disableBetUI()
	{
		m_BetOne.setBackgroundResource(R.drawable.btn_cbasei);
		m_BetOne.setImageResource(R.drawable.btn_betone_i);
		m_BetMax.setBackgroundResource(R.drawable.btn_cbasei);
		m_BetMax.setImageResource(R.drawable.btn_betmax_i);
	}

	public void enableBetUI()
	{
		m_BetOne.setBackgroundResource(R.drawable.btn_defbg_ro);
		m_BetOne.setImageResource(R.drawable.btn_betone);
		m_BetMax.setBackgroundResource(R.drawable.btn_defbg_ro);
		m_BetMax.setImageResource(R.drawable.btn_betmax);
	}
	
	public void onDrawClick(View v) {
		
		m_GSoverlay.setVisibility(View.INVISIBLE);
		
		SM.playSound(2, 0);
		
		if(m_State == GameState.START) {
						
			SM.playSound(3, 0);
			
			// The bet is taken up front; UpdateWinnings later adds the full payout.
			m_nBank = m_nBank - m_nBet;
			UpdateBet();				
			
			// Shuffle clears the discard and hold flags of all cards, so draws can pick any card
			// and no hold carries over from the last hand.
			m_Deck.Shuffle();
			m_Hand.clear();
			
			for(int i = 0; i < HAND_SIZE; i++) {				
				m_Hand.add(m_Deck.Draw());				
				
				// Cards show their backs here; the runnable posted below flips them face up one by
				// one.
				m_Cards[i].setImageResource(R.drawable.card_back);
				m_Cards_Btns[i].setImageResource(R.drawable.btn_holdoff);
				m_Cards_HoldMasks[i].setVisibility(View.INVISIBLE);
				SM.playSound(1, 0);			
			}
			
			// Set before posting so the runnable ends by moving DRAW to DISCARD, which is when
			// card taps start toggling holds.
			m_State = GameState.DRAW;
			m_Handler.postDelayed(m_UpdateCards, 100);
			
			enableHoldUI();
			disableBetUI();
		}
		else if(m_State == GameState.DISCARD) {
			
			// Only unheld cards are redrawn; Draw looks for a card not yet flagged discarded, so a
			// replacement is not one already dealt this hand.
			for(int i = 0; i < HAND_SIZE; i++) {
				
				m_Cards_Btns[i].setImageResource(R.drawable.btn_holdoff);
				
				m_Cards_HoldMasks[i].setVisibility(View.INVISIBLE);				
				
				if(!m_Hand.get(i).getHold()) {
					m_Hand.set(i, m_Deck.Draw());
					m_Cards[i].setImageResource(getCardResource(m_Hand.get(i)));
					SM.playSound(1, 0);
				}
			}
			// The runnable repaints all five cards, then, since the state is REDRAW, scores the hand
			// and returns to START; taps meanwhile find no DISCARD state to act on.
			m_State = GameState.REDRAW;
			m_Handler .postDelayed(m_UpdateCards, 100);						
			disableHoldUI();
		}
	}

	public void onRuleClick(View v) {
		
		SM.playSound(2, 0);
		
		Intent myIntent = new Intent(this, RuleView.class);
		startActivity(myIntent);	
	}

	// Handler for Menu button tap.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			
			Intent myIntent = new Intent(this, MenuView.class);
			// Same request code as onMenuClick, so either way the menu's result reaches
			// onActivityResult.
			startActivityForResult(myIntent, MENU_CALL);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onMenuClick(View v) {
		
		SM.playSound(2, 0);
		
		Intent myIntent = new Intent(this, MenuView.class);
		startActivityForResult(myIntent, MENU_CALL);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        
		// A RESULT_OK from the menu's resume button matches neither value and leaves the game
		// untouched.
		if (requestCode == MENU_CALL && resultCode == GAME_RESTART) {
        	      
            restartGame();
        }        
    }
	
	private void restartGame() {				
		
		m_Deck = new Deck(1);		
		m_Hand = new ArrayList<Card>();
		m_State = GameState.START;
		
		m_nBank = INITIAL_CASH;
		m_settings.setSavedBank(m_nBank);
		m_nBet = 1;		
				
		for(int i=0; i<HAND_SIZE; i++) {			
			m_Cards[i].setImageResource(R.drawable.card_back);
			m_Cards_Btns[i].setImageResource(R.drawable.btn_holdoff);
			m_Cards_HoldMasks[i].setVisibility(View.INVISIBLE);
		}
		
		disableHoldUI();
		enableBetUI();		
		UpdateBet();
		
		m_GSoverlay.setVisibility(View.VISIBLE);
		tx_GSNotifier.setVisibility(View.GONE);
		tx_GSinst.setVisibility(View.VISIBLE);
	}
	
	public void onMaxClick(View v) {
		
		SM.playSound(2, 0);
		
		if(m_State == GameState.START) {
			// Never bet more than the bank holds
			m_nBet = Math.max(1, Math.min(MAX_BET, m_nBank));
			UpdateBet();
		}
	}
	
	public void onBOneClick(View v) {
	
		SM.playSound(2, 0);
		
		if(m_State == GameState.START) {
					
			// Steps 1 to 5 and wraps, e.g. bet 5 becomes 6 and then 1.
			m_nBet++;
			if(m_nBet > MAX_BET) {
				m_nBet = m_nBet - MAX_BET;	
			}
			// Wrap around once the bank can't cover the bet
			if(m_nBet > m_nBank) {
				// For example bank 2 with bet 2 steps to 3, which exceeds the bank, so the bet
				// becomes 1.
				m_nBet = 1;
			}
			UpdateBet();
		}
	}
	
	public void onMoreClick(View v) {
	
		if(m_State == GameState.START) {
			// Strictly greater keeps the raised bet within the bank: bank 3 with bet 3 blocks the
			// raise.
			if(m_nBank - m_nBet > 0) {
				if (m_nBet < MAX_BET) {
					m_nBet++;
					UpdateBet();
				}
			}
		}
	}

	public void onLessClick(View v) {
			
		if(m_State == GameState.START) {

			if(m_nBet > 1) {
				m_nBet--;				
				UpdateBet();
			}
		}
	}
	
	public void ToggleHold(int index) {
		
		SM.playSound(1, 0);
			
		// Flips the Card's hold flag that the DISCARD branch of onDrawClick reads, with matching
		// button image and mask.
		if(m_Hand.get(index).getHold())
		{						
			m_Hand.get(index).setHold(false);
			m_Cards_Btns[index].setImageResource(R.drawable.btn_holdoff);
			m_Cards_HoldMasks[index].setVisibility(View.INVISIBLE);
		}
		else
		{
			m_Hand.get(index).setHold(true);
			m_Cards_Btns[index].setImageResource(R.drawable.btn_holdon);
			m_Cards_HoldMasks[index].setVisibility(View.VISIBLE);			
		}
	}

	public void onMuiscClick(View v) {
		
		SM.playSound(2, 0);
		
		if(m_settings.getSoundSetting()) {
			
			m_settings.setSoundSetting(false);
			m_MusicSet.setImageResource(R.drawable.btn_m_musicoff_ro);
		} else
		{
			m_settings.setSoundSetting(true);
			m_MusicSet.setImageResource(R.drawable.btn_m_musicon_ro);
		}
	}
	
	public void onCard1Click(View v)
	{				
		// Taps count only after the deal reveal has finished and before the redraw.
		if(m_State == GameState.DISCARD) {			
			ToggleHold(0);
		}
	}

	public void onCard2Click(View v)
	{
		if(m_State == GameState.DISCARD) {
			ToggleHold(1);
		}
	}

	public void onCard3Click(View v)
	{
		if(m_State == GameState.DISCARD) {
			ToggleHold(2);
		}
	}

	public void onCard4Click(View v)
	{
		if(m_State == GameState.DISCARD) {
			ToggleHold(3);
		}
	}

	public void onCard5Click(View v)
	{
		if(m_State == GameState.DISCARD) {					
			ToggleHold(4);			
		}
	}
				
	public int getCardResource(Card card) {
		
		String img = card.getImageName();
		// Looks up the drawable named by getImageName, e.g. "h3"; getIdentifier returns 0 when no
		// resource has that name.
		return getResources().getIdentifier(img, "drawable", "com.solremex.vidpoker");
	}   
}
