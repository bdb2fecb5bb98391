/*
 * Loads three sound clips as MMAPI players, one MIDI theme and two AMR effects, when the MIDlet
 * starts, and sets each to the volume saved in the record store. Music and effects play only after
 * enableMusic, since playSound checks the musicActive flag, which starts as false. Players stay
 * realized for the object's lifetime and are released by closeSounds.
 */
package z;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundManager {

	// Music type constants
	public final static int _Type_MIDI_ = 10;
	public final static int _Type_AMR_ = 11;
	
	private final static int _Default_Volumen_ = 10;
	
	// Music constants
	private final static int _First_Valid_Sound_  = 0;
	/**
	 * Indices into sounds, _Music_Files_ and _Music_Types_; the three arrays must stay in the same
	 * order.
	 */
	private final static int _Sound_OST_		   = 0;
	private final static int _Sound_ReloadFX_     = 1;
	private final static int _Sound_ShotFX_       = 2;
	private final static int _Last_Valid_Sound_   = 2;

	private final static String[] _Music_Files_ = {"music_ost.mid",
													"fx_reload.amr",
													"fx_shot.amr"};
	private final static int[] _Music_Types_    = 
	{_Type_MIDI_,_Type_AMR_,_Type_AMR_};

	/**
	 * Sized from _Last_Valid_Sound_, so a new sound needs that constant raised as well.
	 */
	private int nSounds = _Last_Valid_Sound_+1;

	private static SoundManager instance;
	private Player[] sounds;
	private int volumen;

	private boolean musicActive = false;
	
	public SoundManager() {
		int i;
		
		volumen =   SniperMIDlet.getPreviousSoundLevel();
		
		sounds = new Player[nSounds];
		
		for(i=_First_Valid_Sound_; i<=_Last_Valid_Sound_; i++) {
			// loadSound returns null on failure; the volume call on a null player then throws,
			// which is caught and printed.
			sounds[i] = loadSound( "/x/" + _Music_Files_[i], _Music_Types_[i]);
			
			try {
				((VolumeControl)sounds[i].getControl("javax.microedition.media.control.VolumeControl")).setLevel(volumen);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets every player's VolumeControl level to the new value, but does not write it to the
	 * record store; saving is done with SniperMIDlet.saveCurrentSoundLevel.
	 */
	public final void updateVolumen( int volumenLevel ) {
		int i;
		
		volumen = volumenLevel;
		
		for(i=_First_Valid_Sound_; i<=_Last_Valid_Sound_; i++) {
			try {		
				((VolumeControl)sounds[i].getControl("javax.microedition.media.control.VolumeControl")).setLevel(volumen);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public final int getCurrentVolumen() {
		return volumen;
	}
	
	/**
	 * The type constant picks the MIME type, with MIDI for any unknown type. Realizing the player
	 * here prepares it before the first start.
	 */
	private Player loadSound( String fileName, int musicType ) {
		Player p=null;
		
		try {
			InputStream in= getClass().getResourceAsStream( fileName );
			switch(musicType) {
				case _Type_MIDI_:
					p = Manager.createPlayer( in, "audio/midi" );
					break;
				case _Type_AMR_:
					p = Manager.createPlayer( in, "audio/amr" );
					break;
				default:
					p = Manager.createPlayer( in, "audio/midi" );
					break;
			}	 
			p.realize();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return p;
	}
	
	public final void disableMusic(){
		musicActive=false;
	}
	
	public final void enableMusic(){
		musicActive=true;
	}
	
	public final boolean isMusicEnable(){
		return musicActive;
	}

	public final void playMainTheme(){
		playSound( sounds[_Sound_OST_] );
	}
	
	public final void stopMainTheme(){
		stopSound( sounds[_Sound_OST_] );
	}
	
	public final void playReloadFX(){
		playSound( sounds[_Sound_ReloadFX_] );
	}
	
	public final void playShotFX(){
		playSound( sounds[_Sound_ShotFX_] );
	}
	
	/**
	 * Does nothing when music is disabled or the player failed to load; start errors are ignored.
	 */
	private final void playSound( Player p ){
		if(musicActive && p!=null){
			try {
				p.start();
			}
			catch (Exception ex) {
			}
		}
	}
	
	/**
	 * Acts only while the player is STARTED, so music turned off still stops what plays.
	 */
	private final void stopSound( Player p ){
		if(p!=null){
			if (p.getState( )==Player.STARTED) {
				try {
					p.stop( );
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	public void closeSounds() {
		int i;
		
		for(i=0; i<nSounds; i++) {
			if(sounds[i] != null) sounds[i].close();
		}
	}
}
