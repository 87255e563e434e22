/*
 * Keeps a six-slot table of scores and names mirrored in the "GameScores" record store, where slot
 * i is record id i + 1 and holds an int score followed by a UTF name. The constructor zeroes the
 * arrays, and openStore then reads the existing records or, on first use, adds six empty ones. The
 * static recordsLoaded flag makes later instances skip the read. addScore finds the new entry's
 * rank and shifts lower entries down through saveScore, which writes both the store and the
 * arrays. drawScores shows the first five rows.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HighScores {
    /**
     * Only indices 0 to 4 are ranked and drawn; index 5 is written only when the shift in addScore
     * starts at an odd index.
     */
    private int[]        scores = new int[6];
    private String[]     names = new String[6];

    private RecordStore  recordStore;
    private String title = "游戏排行榜";
    /**
     * This flag is static, so it is shared across instances: once any instance has loaded or
     * created the records, openStore in a later instance only opens the store.
     */
    private static boolean recordsLoaded = false;
    
    public HighScores() {
        for (int i = 0;
             i < 6;
             ++i) {
            scores[i] = 0;
            names[i] = "";
        }
        openStore();
    }
    
    /**
     * Six identical zero/empty records are added so that record ids 1 to 6 exist for setRecord
     * later. An IOException is rethrown as RecordStoreException so that one handler closes the
     * store, leaving recordStore null.
     */
    private void fillEmptyRecords() {
        ByteArrayOutputStream outputByteStream = new ByteArrayOutputStream();
        DataOutputStream outputDataStream = new DataOutputStream(outputByteStream);
        try {
            try {
                outputDataStream.writeInt(0);
                outputDataStream.writeUTF("");
                byte[] data = outputByteStream.toByteArray();
                outputDataStream.close();
                for (int i = 0;
                     i < 6;
                     ++i) {
                    // 添加记录
                    recordStore.addRecord(data, 0, data.length);
                    scores[i] = 0;
                    names[i] = "";
                }
            }
            catch (IOException e) {
                throw new RecordStoreException();
            }
        }
        catch (RecordStoreException e) {
            closeStore();
        }
    }
    
    public void openStore() {
        try {
            // Passing true creates the store if it does not exist yet.
            recordStore = RecordStore.openRecordStore("GameScores", true);
            if (recordsLoaded == true) {
                return;
            }
            if (recordStore.getNumRecords() != 0) {
                for (int i = 0;
                     i < 6;
                     ++i) {
                    // 读取排行榜数据
                    byte[] data = null;
                    // If a record is missing or cannot be parsed, that slot keeps the constructor
                    // default of 0 and "".
                    try {
                        data = recordStore.getRecord(i+1);
                    }
                    catch (RecordStoreException e) {}
                    if (data != null) {
                        try {
                            ByteArrayInputStream inputByteStream = new ByteArrayInputStream(data);
                            DataInputStream inputDataStream = new DataInputStream(inputByteStream);
                            scores[i] = inputDataStream.readInt();
                            names[i] = inputDataStream.readUTF();
                            inputDataStream.close();
                        }
                        catch (IOException e) {}
                    }
                }
            }
            else {
                fillEmptyRecords();
            }
            // The flag is set only when opening and counting succeed; if either throws, the next
            // openStore tries the read again.
            recordsLoaded = true;
        }
        catch (RecordStoreException e) {}
    }
    
    private void closeStore() {
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            }
            catch (RecordStoreException e) {}
            // Setting the field to null is how saveScore knows it must reopen the store before
            // writing.
            recordStore = null;
        }
    }
    
    /**
     * When the store is closed it is reopened just for this write and closed again. The arrays are
     * updated even if serialising or writing fails, so the table shows the score even when it was
     * not persisted.
     */
    public void saveScore(int index, int score, String name) {
        try {
            byte[] data;
            try {
                ByteArrayOutputStream outputByteStream = new ByteArrayOutputStream();
                DataOutputStream outputDataStream = new DataOutputStream(outputByteStream);
                outputDataStream.writeInt(score);
                outputDataStream.writeUTF(name);
                data = outputByteStream.toByteArray();
                outputDataStream.close();
            }
            catch (IOException e) {
                throw new RecordStoreException();
            }
            // 如果RMS未开
            if (recordStore == null) {
                openStore();
                // 保存数据
                if (recordStore != null) {
                    recordStore.setRecord(index+1, data, 0, data.length);
                }
                closeStore();
            }
            else {
                // 保存数据
                recordStore.setRecord(index+1, data, 0, data.length);
            }
        }
        catch (RecordStoreException e) {}
        scores[index] = score;
        names[index] = name;
    }
    
    public void drawScores(Graphics g) {
        // 绘制排行榜标题
        int x = (176-GameCanvas.font.stringWidth(title))/2;
        g.setColor(0xFF0000);
        g.setFont(GameCanvas.font);
        g.drawString(title, x, 7, Graphics.LEFT | Graphics.TOP);
        // 绘制排行榜
        g.setColor(0xFFFFFF);
        // Rows start 30 + lineHeight from the top and are spaced lineHeight + 3 apart; with
        // lineHeight 16 they fall at 46, 65, 84 and so on.
        int y = 30+GameCanvas.lineHeight;
        for (int i = 0;
             i < 5;
             ++i) {
            g.drawString(String.valueOf(i+1), 10, y, Graphics.LEFT | Graphics.TOP);
            g.drawString(names[i], 40, y, Graphics.LEFT | Graphics.TOP);
            g.drawString(String.valueOf(scores[i]), 120, y, Graphics.LEFT | Graphics.TOP);
            y += GameCanvas.lineHeight + 3;
        }
    }
    
    // 添加游戏得分
    public void addScore(String name, int score) {
        // The first slot whose score is at or below the new one takes the new entry, so on a tie
        // the new score ranks above the old one. A score below all five slots is not stored.
        for( int i = 0;
             i < 5;
             i++ ) {
            if (score >= scores[i]) {
                // 插入得分
                int tempScore = scores[i];
                String tempName = names[i];
                saveScore(i, score, name);
                // 向下推
                for( int j = i+1;
                     j < 5;
                     j += 2 ) {
                    int storeTempScore = scores[j];
                    String storeTempName = names[j];
                    saveScore(j, tempScore, tempName);
                    tempScore = scores[j+1];
                    tempName = names[j+1];
                    saveScore(j+1, storeTempScore, storeTempName);
                }
                return;
            }
        }
    }
    
 
}
