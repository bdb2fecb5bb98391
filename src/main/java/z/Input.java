/*
 * Turns platform key events into per-tick game-key bit masks: keyPressed and keyReleased update a
 * live mask at once and queue a snapshot of it, and UpdateKey, called once per game tick, takes
 * one snapshot and derives held, newly pressed, released and double-pressed bits. Presses are also
 * shifted into a four-slot combo history that IsKeyCombo matches against. Queuing snapshots means
 * a press and release that both arrive between two ticks are still seen on separate ticks.
 */
package z;

import javax.microedition.lcdui.Canvas;

public class Input {

	private static boolean m_isDebugEnabled = false;
	
	/**
	 * The ring keeps one slot empty to tell full from empty, so at most five snapshots wait;
	 * further ones are dropped.
	 */
	private static final byte GAMEKEY_QUEUE_SIZE = 6;
	
	private static final int GAMEKEY_COMBO_INTERVAL = 3; // double click interval in ticks

	public static final int GK_UP = 0x0001;
	public static final int GK_DOWN = 0x0002;
	public static final int GK_LEFT = 0x0004;
	public static final int GK_RIGHT = 0x0008;

	public static final int GK_NUM0 = 0x0010;
	public static final int GK_NUM1 = 0x0020;
	public static final int GK_NUM2 = 0x0040;
	public static final int GK_NUM3 = 0x0080;
	public static final int GK_NUM4 = 0x0100;
	public static final int GK_NUM5 = 0x0200;
	public static final int GK_NUM6 = 0x0400;
	public static final int GK_NUM7 = 0x0800;
	public static final int GK_NUM8 = 0x1000;
	public static final int GK_NUM9 = 0x2000;

	public static final int GK_STAR = 0x4000;
	public static final int GK_POUND = 0x8000;
	public static final int GK_LEFT_SOFT = 0x00010000;
	public static final int GK_RIGHT_SOFT = 0x00020000;
	public static final int GK_CENTER_SOFT = 0x00040000;
	public static final int GK_M = 0x00100000;
	
	//Buttons key mapping
	private static int[] keyMap = { GK_UP, GK_DOWN, GK_LEFT, GK_RIGHT, GK_M, GK_LEFT_SOFT, GK_RIGHT_SOFT, GK_NUM0, GK_NUM1, GK_UP, GK_NUM3, GK_LEFT, GK_M, GK_RIGHT, GK_NUM7, GK_DOWN, GK_NUM9, GK_STAR, GK_POUND, GK_CENTER_SOFT };	
	
	
	//Internal states
	public static final int STD_UP_ARROW = -1;
	public static final int STD_DOWN_ARROW = -2;
	public static final int STD_LEFT_ARROW = -3;
	public static final int STD_RIGTH_ARROW = -4;
	
	public static final int STD_LEFT_SOFT = -6;
	public static final int STD_RIGHT_SOFT = -7;
	public static final int STD_M = -5;
	
	public static int s_keyCurrent;
	public static int s_keyPressed;
	public static int s_keyReleased;
	static int s_keyDblPressed;
	public static int s_lastPressed;
	static int s_keyTick;
	/**
	 * Live mask changed directly by the event callbacks; the s_key* fields above change only
	 * inside UpdateKey.
	 */
	public static int s_fastCurrentKey;
	
	private static int[] s_gkQueue = new int[GAMEKEY_QUEUE_SIZE];
	private static int s_queueStart;
	private static int s_queueEnd;
	
	/**
	 * Each tick without a new press counts keyComboTick down from 10; at zero a 0 is shifted in,
	 * so after about 11 idle ticks the oldest combo entry is pushed out.
	 */
	private static final int ComboLastingTime = 10;
	private static int keyComboTick;
	private static final int MaxComboKey = 4;
	private static int[] keyComboQueue = new int[MaxComboKey];
	private static int comboQueuePos;	


	public static void InitKey() {
		s_keyCurrent = 0;
		s_keyPressed = 0;
		s_keyReleased = 0;
		s_keyDblPressed = 0;
		s_lastPressed = 0;
		s_keyTick = 0;
		s_fastCurrentKey = 0;
		for (int i = 0; i < GAMEKEY_QUEUE_SIZE; ++i)
			s_gkQueue[i] = 0;
		s_queueStart = s_queueEnd = 0;
	}
	
	/**
	 * The new mapping must be at least as long as keyMap; negative entries keep the current
	 * button.
	 */
	public static void mapKeys (int [] newKeyMapping)
	{
		for (int s=0; s < keyMap.length; s++)
		{
			if (newKeyMapping[s] >= 0) //special keys are negative integers
				keyMap[s] = newKeyMapping[s];
		}
	}
	
	private static boolean PushQueue(int key){    
		// s_queueStart is the write index and s_queueEnd the read index.
		if (((s_queueStart + 1) % GAMEKEY_QUEUE_SIZE) == s_queueEnd) {
            return false;
        }
		s_gkQueue[s_queueStart] = key;
		if(m_isDebugEnabled)System.out.println("push key " + Integer.toHexString(key));
		s_queueStart = (s_queueStart + 1) % GAMEKEY_QUEUE_SIZE;
		return true;
	}

	private static int PopQueue(){
		
		// With nothing queued the live mask is reused, so held keys stay held across ticks.
		if (s_queueStart == s_queueEnd)
			return s_fastCurrentKey;
		else {
			int key = s_gkQueue[s_queueEnd];
			s_queueEnd = (s_queueEnd + 1) % GAMEKEY_QUEUE_SIZE;
			if(m_isDebugEnabled)System.out.println("pop key " + Integer.toHexString(key));
			return key;
		}
	}

	public static void UpdateKey(){
		int currenKey = PopQueue();
		// Bits set now but not last tick are presses; bits set last tick but not now are releases.
		s_keyPressed = currenKey & ~s_keyCurrent;
		s_keyReleased = s_keyCurrent & ~currenKey;
				
		s_keyCurrent = currenKey;
		s_keyTick++;
		
		if (s_keyPressed != 0) {
			// A second identical press within 3 ticks of the first is a double press, e.g. UP at
			// tick 0, release at tick 1, UP at tick 2 gives s_keyTick 2. Clearing s_lastPressed
			// stops a third press from counting again.
			if (s_lastPressed != 0
					&& s_keyTick <= GAMEKEY_COMBO_INTERVAL
					&& s_lastPressed == s_keyPressed) {
				s_keyDblPressed = s_keyPressed;
				s_lastPressed = 0;
			} else {
				s_keyTick = 0;
				s_keyDblPressed = 0;
				s_lastPressed = s_keyPressed;
			}
		} //End if (s_keyPressed != 0)
		else if (s_keyDblPressed != 0) {
			s_keyDblPressed = 0;
		}
		//Update combo queue
		if(keyComboTick>0) keyComboTick--;
		else pushComboQueue(0);		
	}

	/**
	 * The keys must appear in order, back to back, ending in the newest slot: history [0, UP, UP,
	 * M] matches {UP, UP, M}, but [UP, UP, M, 0] fails once the trailing 0 follows the match. A
	 * match clears the history, so it fires only once.
	 */
	public static boolean IsKeyCombo(int keys[]){
		int count = 0;
		for(int i=0;i<keyComboQueue.length;i++){
			if(count<keys.length && keys[count]== keyComboQueue[i]){count++;}
			else if(count>0){return false;}			
		}
		if(count<=keys.length-1) return false;
		else{
			clearKeyCombo();
			return true;
		}
	}

	public static void clearKeyCombo(){
		for(int i=0;i<keyComboQueue.length;i++){
			keyComboQueue[i]= 0;			
		}
	}

	public static boolean IsKeyHold(int gKey){
		return (s_keyCurrent & gKey) != 0; 
	}

	public static boolean IsAnyKeyPressed() {
		return (s_keyPressed != 0);
	}
	
	public static boolean IsAnyKeyHold() {
		return (s_keyCurrent != 0);
	}

	public static boolean IsKeyDblPressed(int gKey) {
		return (s_keyDblPressed & gKey) != 0;
	}
	
	public static boolean IsKeyPressed(int gKey) {
		return (s_keyPressed & gKey) != 0;
	}

	/**
	 * Queues the reduced mask so the next UpdateKey reports the key as released even though no
	 * release event came.
	 */
	static void ClearKeyHold(int gKey) {
		s_fastCurrentKey &= ~gKey;
		if(m_isDebugEnabled)System.out.print("manual release <----- ");
		PushQueue(s_fastCurrentKey);
	}

	/**
	 * An unmapped code gives 0, which still queues a snapshot and shifts a 0 into the combo
	 * history.
	 */
	public static void keyPressed(int keyIndex)	{
		int key = GetKey(keyIndex);
		s_fastCurrentKey |= key;
		if(m_isDebugEnabled)System.out.print("press -----> ");
		PushQueue(s_fastCurrentKey);
		pushComboQueue(key);
	}

	public static void keyReleased(int keyIndex)	{
		s_fastCurrentKey &= ~GetKey(keyIndex);
		if(m_isDebugEnabled)System.out.print("release <----- ");
		PushQueue(s_fastCurrentKey);
	}
	
	private static void pushComboQueue(int newKey){
		for(int i=0;i<keyComboQueue.length-1;i++){
			keyComboQueue[i]= keyComboQueue[i+1];			
		}
		keyComboQueue[MaxComboKey-1]= newKey;	
		keyComboTick = ComboLastingTime;
	}

	/**
	 * Translates a platform key code into the bit held in keyMap, so remapping only changes this
	 * table; unknown codes give 0.
	 */
	private static int GetKey(int keyCode) {
		switch (keyCode) {
			case STD_UP_ARROW:
				return keyMap[0];
			case STD_DOWN_ARROW:
				return keyMap[1];
			case STD_LEFT_ARROW:
				return keyMap[2];
			case STD_RIGTH_ARROW:
				return keyMap[3];
			case STD_M:
				return keyMap[4];
			case STD_LEFT_SOFT:
				return keyMap[5];
			case STD_RIGHT_SOFT:
				return keyMap[6];
			case Canvas.KEY_NUM0:
				return keyMap[7];
			case Canvas.KEY_NUM1:
				return keyMap[8];
			case Canvas.KEY_NUM2:
				return keyMap[9];
			case Canvas.KEY_NUM3:
				return keyMap[10];
			case Canvas.KEY_NUM4:
				return keyMap[11];
			case Canvas.KEY_NUM5:
			case 103:
				return keyMap[12];
			case Canvas.KEY_NUM6:
				return keyMap[13];
			case Canvas.KEY_NUM7:
				return keyMap[14];
			case Canvas.KEY_NUM8:
				return keyMap[15];
			case Canvas.KEY_NUM9:
				return keyMap[16];
			case Canvas.KEY_STAR:
				return keyMap[17];
			case Canvas.KEY_POUND:
				return keyMap[18];
		}

		return 0;
	}
}
