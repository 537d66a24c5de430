/*
 * Acts as the MIDlet entry point: construction shows the GameContext canvas and loads the sound
 * flag, pausing moves screen 7 to screen 11, and destruction saves the flag before dropping the
 * canvas. The static soundOn flag is kept as one byte (1 on, 0 off) in record 1 of the "msSet"
 * record store.
 */
package src;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import unnamed.GameContext;

public class gameStart extends MIDlet {

    public GameContext canvas = new GameContext(this);
    public static boolean soundOn;	

    public gameStart(){

	    Display.getDisplay(this).setCurrent(canvas);
        loadSettings();
    }

    public final void startApp()throws MIDletStateChangeException {
	}

    public final void destroyApp(boolean unconditional) {
    	// Settings are written while the canvas still exists; notifyDestroyed comes last to tell
    	// the platform the MIDlet has ended.
    	saveSettings();
        this.canvas=null;
        System.gc();
        this.notifyDestroyed();
    }

    public final void pauseApp() {
        // 游戏中状态切换到暂停菜单状态
        if(canvas.screen==7){
            canvas.screen=11;
            if(soundOn)canvas.stopMusic();
        }
    }
    public static void loadSettings()
    {
         RecordStore rs = null;
         byte[] saveData=new byte[1];
         //加载游戏中的声音设置
         try {
             rs = RecordStore.openRecordStore("msSet", true);
             if (rs.getNumRecords() == 0) {
                 //第一次加载
                 soundOn = true;//设置初始状态
                 // Writing a default on first run makes record 1 exist, since the first record
                 // added to a record store gets ID 1.
                 saveData[0]=1;
                 rs.addRecord(saveData, 0, saveData.length);
             } else {
                 //已有记录表示不是第一次进行游戏
                 saveData= rs.getRecord(1);//读取声音设置
                 // A byte other than 0 or 1 leaves soundOn unchanged, which is false if never set.
                 if(saveData[0]==1){
                     soundOn = true;
                 }
                 else if(saveData[0]==0){
                     soundOn = false;
                 }
             }
         } catch (Exception e) {
             // Failures are only logged, so soundOn keeps its current value.
             System.out.println("open set Rms is Error:");
             e.printStackTrace();
         } finally {
             GameContext.closeStore(rs);
         }
    }
   
    public static void saveSettings()
    {
    	RecordStore rs = null;
    	byte[] saveData=new byte[1];
    	try {
    		rs = RecordStore.openRecordStore("msSet", true);
                
    		if(soundOn){
        		saveData[0]=1;
            }
    		else{
    			 saveData[0]=0;
    		}
    		
    		
    		
    		// An empty store gets its first record; otherwise record 1 is overwritten, so the
    		// store keeps one record.
    		if (rs.getNumRecords() == 0) {
    			//第一次加载
    			rs.addRecord(saveData, 0, saveData.length);
    		} else {
    			rs.setRecord(1, saveData, 0, saveData.length);
    		}
    	} catch (Exception e) {
    		System.out.println("write set Rms is Error:");
    		e.printStackTrace();
    	} finally {
    		GameContext.closeStore(rs);
    	}
    }
}
