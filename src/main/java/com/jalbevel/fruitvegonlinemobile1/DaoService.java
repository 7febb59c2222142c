/*
 * Routes generic data requests to DatabaseHelper and drives a USB Star receipt printer. It finds a
 * model class from its simple name, branches on the prefix of the action, and returns either the
 * helper's query result or a small JSON status string. writeFile saves print text under the public
 * Downloads folder and passes the print flag to a MyDirObserver that it creates on its first run.
 * getInstance sets the static context and helper, so it must run before printToStar or
 * getStarPrinterStatus.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.jalbevel.fruitvegonlinemobile1.db.DatabaseHelper;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DaoService {
    /**
     * Default page size. It is the row limit when extraParams gives no positive maxrecord, and it
     * is negated to -5 as the offset argument of the find-style queries.
     */
    private static final long ROW_PER_PAGE = 5;
    private static final String METHOD_INSERT = "insert";
    private static final String METHOD_RESET = "reset";
    private static final String METHOD_CLEAR = "clear";
    private static final String METHOD_GETTABLEITEMCOUNT = "count";
    private static final String METHOD_GET = "get";
    private static final String METHOD_FIND = "find";
    private static final String METHOD_SALEBYDATE = "salebydate";
    private static final String METHOD_SORTNAME = "sortname";
    private static final String METHOD_SEQ = "sequence";
    private static final String METHOD_UPDATE = "update";
    private static final String METHOD_DELETE = "delete";
    /**
     * Created lazily. The constructor also sets the static context and dbHelper that the static
     * methods below rely on.
     */
    private static DaoService daoService;
    private static final String METHOD_DELETE_ALL = "deleteall";
    private static final String MODEL_PATH = "com.jalbevel.fruitvegonlinemobile1.model.";
    private static final String PRINT_FILE_PATH = "/FruitVegPOS/Print/";
    /**
     * Holds the context from the first getInstance call. Both Star port calls pass it, so it stays
     * null until an instance exists.
     */
    private static Context context;
    static DatabaseHelper dbHelper;
    /**
     * Created on the first writeFile that finds storage mounted and kept for the life of the
     * process. Later writes only update its print flag.
     */
    private static MyDirObserver myDirObserver;

    private DaoService(Context context) {
        this.dbHelper = DatabaseHelper.getHelper(context);
        this.context=context;
    }

    /**
     * synchronized so that concurrent first calls build a single instance. Later calls ignore
     * their context argument and return that first instance.
     */
    public synchronized static DaoService getInstance(Context context) {
        if (daoService == null) {
            daoService = new DaoService(context);
        }
        return daoService;
    }

    /**
     * get, find, sequence, sortname, salebydate and count return the helper's result directly. The
     * write actions return a JSON string, and insert reports success only when create returns 1.
     * Any exception, including an unknown model name, becomes {"result":"error"}.
     */
    public Object executeService(String modelName, String action, BaseEntity baseEntity, ExtraParams extraParams) {
        Log.e("DEVAL_BONRIX", "\n"+modelName+"\n"+action+"\n"+baseEntity+"\n"+extraParams);
        String returnMessage = "";
        if ((modelName != null && !modelName.equals("") && !modelName.equals("null"))
                || (action != null && !action.equals("") && !action.equals("null"))
                || (baseEntity != null && !baseEntity.equals("") && !baseEntity.equals("null"))) {
            try {
                // Only the lowercased prefix is tested, so "GetById" and "get" take the same
                // branch.
                String methodNameLower = action.toLowerCase();
                // Read once up front. get and delete use this id, while the other actions pass the
                // whole entity.
                Long entityId = baseEntity.getId();

                long maxrecord = ROW_PER_PAGE;
                // Example: maxrecord 20 passes 20 as the limit, while null params or 0 keep the
                // default of 5.
                if (extraParams != null && extraParams.getMaxrecord()>0)
                    maxrecord = extraParams.getMaxrecord();

                // the model class is resolved by its simple name within the model package
                Class modelClass = Class.forName(MODEL_PATH +modelName);
                if (methodNameLower.startsWith(METHOD_GET)) {
                    return dbHelper.queryById(entityId,modelClass);
                } else if (methodNameLower.startsWith(METHOD_INSERT)) {
                    // returnMessage stays empty when create returns anything other than 1, so the
                    // caller gets "" rather than a success message.
                    if(dbHelper.create(baseEntity,modelClass)== 1){
                        returnMessage = "{\"result\":\"success\"}";
                    }
                } else if (methodNameLower.startsWith(METHOD_UPDATE)) {
                    dbHelper.update(baseEntity,modelClass);
                    returnMessage = "{\"result\":\"success\"}";
                } else if (methodNameLower.startsWith(METHOD_DELETE)) {
                    dbHelper.deleteById(entityId,modelClass);
                    returnMessage = "{\"result\":\"success\"}";
                } else if (methodNameLower.startsWith(METHOD_RESET)) {
                    dbHelper.resetTables(modelClass);
                    returnMessage = "{\"result\":\"success\"}";
                } else if (methodNameLower.startsWith(METHOD_CLEAR)) {
                    dbHelper.clearTables(modelClass);
                    returnMessage = "{\"result\":\"success\"}";
                } else if (methodNameLower.startsWith(METHOD_DELETE_ALL)) {
                    dbHelper.deleteById(entityId,modelClass);
                    returnMessage = "{\"result\":\"success\"}";
                } else if (methodNameLower.startsWith(METHOD_FIND)) {
                    return dbHelper.find(baseEntity,modelClass, -1 * ROW_PER_PAGE, maxrecord);
                } else if (methodNameLower.startsWith(METHOD_SEQ)) {
                    return dbHelper.findsequence(baseEntity,modelClass, -1 * ROW_PER_PAGE, maxrecord);
                } else if (methodNameLower.startsWith(METHOD_SORTNAME)) {
                    return dbHelper.findsortbyname(baseEntity,modelClass, -1 * ROW_PER_PAGE, maxrecord);
                } else if (methodNameLower.startsWith(METHOD_SALEBYDATE)) {
                    return dbHelper.salebydate(baseEntity,modelClass, -1 * ROW_PER_PAGE, maxrecord, extraParams);
                } else if (methodNameLower.startsWith(METHOD_GETTABLEITEMCOUNT)) {
                    return dbHelper.getRecordCount(modelClass);
                }else {
                    // An unknown action echoes its lowercased name back inside the JSON message.
                    returnMessage = "{\"result\":\"No method found with name "+methodNameLower+"\"}";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                returnMessage = "{\"result\":\"error\"}";
            }
            return returnMessage;
        }
        // Reached only when modelName, action and baseEntity are each null, empty or the text
        // "null". If any one of them is usable, the dispatch is attempted.
        return "{\"result\":\"Parameter invalid.\"}";
    }

    /**
     * Saves text as a file named by date in Downloads/FruitVegPOS/Print. Nothing is written when
     * external storage is not mounted. printyesno goes only to the observer.
     */
    public static void writeFile(String text, String date,String printyesno) {
        Log.e("TAG(DAOSERVICE)", "\n\nwriteFile         "+text+"\ndate        "+date+"\nprintyesno                "+printyesno);
        System.out.println("enter in writefile===========");
        boolean isSDPresent = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!isSDPresent) {
            Log.i("file-write", "External SD card not mounted");
        } else {
            String printFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsoluteFile()+PRINT_FILE_PATH;
            //check and create required path if not available
            File filePath = new File(printFilePath);
            if (!filePath.exists()) {
                // mkdirs also creates missing parents. Its result is not checked, so a failure
                // shows up later as an IOException when the file is created.
                filePath.mkdirs();
            }

            //create directory observer once and update with print status
            if(myDirObserver == null){
                System.out.println("start mydirectory observation=========== ");
                myDirObserver = new MyDirObserver(printFilePath,printyesno);
                myDirObserver.startWatching();
            }else{
                myDirObserver.setPrintYesNo(printyesno);
            }

            FileWriter fwriter = null;
            try {
                Log.i("path", printFilePath);
                System.out.println("printFilePath=="+printFilePath+"/"+date);
                File file = new File(printFilePath,date);
                // Rejects names that resolve outside the print folder. For example, date "../x"
                // resolves to Downloads/FruitVegPOS/x, so it is logged and skipped. The trailing
                // separator also rejects the folder itself and sibling folders that share its
                // prefix, such as Print2.
                if (!file.getCanonicalPath().startsWith(filePath.getCanonicalPath() + File.separator)) {
                    Log.w("file", "File name outside print folder: " + date);
                    return;
                }
                if (!file.exists()) {
                    System.out.println("File Doesn't Exists!------");
                    file.createNewFile();
                } else {
                    System.out.println("File Exists!------");
                }
                //create a file write object which helps to write the contents into file.
                fwriter = new FileWriter(file);
                // write the string inside file
                fwriter.append(text);
                fwriter.flush();
            } catch (IOException ex) {
                Log.w("file", "Unable to write", ex);
                ex.printStackTrace();
            } catch (Exception ex) {
                Log.w("file", "error", ex);
                ex.printStackTrace();
            } finally {
                // Closing in finally releases the file even when writing failed. An error while
                // closing is only logged.
                try {
                    if (fwriter != null)
                        fwriter.close(); // close the file
                } catch (IOException ex) {
                    Log.w("file", "Exception closing file", ex);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the string's bytes, encoded in the platform default charset, to the USB Star port with
     * "mini" settings and a 10000 ms timeout, then sends the cut sequence. Errors are printed and
     * swallowed, so callers get no failure signal.
     */
    public static void printToStar(String printStr) {
        StarIOPort   starIOPort    = null;
        String portSettings = "mini";
        try {
            byte[] data =printStr.getBytes();
            starIOPort = StarIOPort.getPort("USB:", portSettings, 10000,context);

            starIOPort.writePort(data, 0, data.length);
            // ESC d n: feed lines before cutting
            byte[] commands_for_cut = { 0x1b, 0x64, 0x32 };
            starIOPort.writePort(commands_for_cut, 0, commands_for_cut.length);
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            // starIOPort is still null if getPort threw, so only a port that was actually opened
            // is released.
            if (starIOPort != null) {
                try {
                    // Releasing in finally frees the port whether or not both writes succeeded.
                    StarIOPort.releasePort(starIOPort);
                } catch (StarIOPortException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns readable status text. The default message remains when opening or reading the port
     * throws. The paper and cover lines are added only when the printer reports offline.
     */
    public static String  getStarPrinterStatus(){
        StarIOPort   starIOPort    = null;
        String status = "Failed to connect to printer";
        String portSettings = "mini";
        try {
            starIOPort = StarIOPort.getPort("USB:", portSettings, 10000,context);
            // A sleep is used to get time for the socket to completely open
            try {
                // An interrupt here is ignored and the status read goes ahead anyway.
                Thread.sleep(500);
            } catch(InterruptedException e) {
            }

            StarPrinterStatus starPrinterStatus = starIOPort.retreiveStatus();
            if (!starPrinterStatus.offline) {
                status = "Printer is Online";
            } else {
                status = "Printer is offline";
                // Example: an offline printer with empty paper and an open cover gives "Printer is
                // offline\nPaper is Empty\nCover is Open".
                if (starPrinterStatus.receiptPaperEmpty == true) {
                    status = status+"\nPaper is Empty";
                }
                if (starPrinterStatus.coverOpen == true) {
                    status = status+"\nCover is Open";
                }
            }
        } catch (StarIOPortException e) {

        } finally {
            if (starIOPort != null) {
                try {
                    StarIOPort.releasePort(starIOPort);
                } catch (StarIOPortException e) {
                }
            }
        }
        // Never null: each path leaves one of the assigned messages in status.
        return status;
    }


}
