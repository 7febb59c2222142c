/*
 * Runs the licence-verification screen shown before selling: on creation it loads or stores a
 * device identifier, asks for location, storage or media and Bluetooth permissions by API level,
 * asks for overlay permission, wires the two buttons and starts a Bluetooth controller. The verify
 * button checks the three text fields, sends them with the identifier in a GET request on a worker
 * thread, and hands the reply back to the main thread. There the reply is classified, and the
 * entered details and an approval flag are saved to default shared preferences. onResume reads
 * those preferences back into the fields and, once the flag is true, moves on through
 * proceedToSellActivity, which offers a product sync only when OnlineSyncManager reports a login.
 * The demo button skips verification and takes the same path to SellActivity.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalbevel.fruitvegonlinemobile1.sync.OnlineSyncManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifyScreen  extends Activity{
	private String TAG = "VerifyScreen";
	/**
	 * Static, so it is shared across all instances; each initializeBluetooth call replaces it with
	 * a fresh controller bound to the current activity.
	 */
	static BLEController BLEControllerM;
	/**
	 * Identifier placed in the verification URL; onCreate runs handleImeiGeneration before the
	 * buttons are wired, so no request is sent with this default unless the lookup also falls back
	 * to it.
	 */
	private String imei="1234567890";
	/**
	 * Read as name, mobile number and email by handleLoginVerification, and refilled from saved
	 * preferences by onResume.
	 */
	private EditText txtUserId, txtPassword,txtUrl;
	
	/**
	 * Request codes matched in onRequestPermissionsResult to pick a result handler; they must stay
	 * distinct or two requests would share a handler.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	private static final int PERMISSION_REQUEST_COARSE_LOCATION = 2;
	private static final int PERMISSION_REQUEST_MEDIA = 3;
	private static final int PERMISSION_REQUEST_BLUETOOTH = 4;
	private static final int PERMISSION_ALL = 5;
	
	/**
	 * Requested on every API level; getAllRequiredPermissions appends the version-specific groups
	 * below.
	 */
	private static final String[] BASE_PERMISSIONS = {
		Manifest.permission.ACCESS_NETWORK_STATE,
		Manifest.permission.ACCESS_COARSE_LOCATION,
		Manifest.permission.ACCESS_FINE_LOCATION
	};

	/**
	 * Used on API 23 through 32, where storage access is requested instead of READ_MEDIA_IMAGES.
	 */
	private static final String[] STORAGE_PERMISSIONS_LEGACY = {
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.READ_EXTERNAL_STORAGE
	};

	/**
	 * Used from API 33 onward in place of the storage pair.
	 */
	private static final String[] MEDIA_PERMISSIONS_NEW = {
		Manifest.permission.READ_MEDIA_IMAGES
	};

	/**
	 * Used below API 31.
	 */
	private static final String[] BLUETOOTH_PERMISSIONS_LEGACY = {
		Manifest.permission.BLUETOOTH_ADMIN,
		Manifest.permission.BLUETOOTH
	};

	/**
	 * Runtime Bluetooth permissions used from API 31 onward.
	 */
	private static final String[] BLUETOOTH_PERMISSIONS_NEW = {
		Manifest.permission.BLUETOOTH_SCAN,
		Manifest.permission.BLUETOOTH_CONNECT
	};
	
	
	
	   @Override
       protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           // Lifts all thread-policy checks for the main thread, so disk or network work done
           // there raises no StrictMode penalty.
           StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
           StrictMode.setThreadPolicy(policy);
           // The layout must be set before initializeViews, because findViewById searches it.
           setContentView(R.layout.verify);
           
           // Initialize views
           initializeViews();
           
           // Generate/retrieve IMEI
           handleImeiGeneration();
           
           // Request permissions
           requestAllPermissions();
           
           // Check overlay permission
           checkOverlayPermission();
           
           // Set up button listeners
           setupButtonListeners();
           
           // Initialize Bluetooth
           initializeBluetooth();
       }
	   
	   private void initializeViews() {
		   txtUserId = (EditText) findViewById(R.id.txtUserId);
		   txtPassword = (EditText) findViewById(R.id.txtPassword);
		   txtUrl = (EditText)findViewById(R.id.txtUrl);
	   }
	   
	   /**
	    * Reuses a stored identifier of at least 8 characters; otherwise it reads the device serial
	    * through DeviceIdentifierUtil, falls back to a fixed value when that throws or yields null
	    * or fewer than 8 characters, and stores the result so later launches skip the lookup.
	    */
	   private void handleImeiGeneration() {
		   SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(VerifyScreen.this);
		   String pre_imei = pref.getString(Apputil.PREF_IMEI, "");
		   
		   // The empty default on first launch has length 0, so it always takes this branch.
		   if (pre_imei.length() < 8) {
			   try {
				   imei = DeviceIdentifierUtil.getSerialNumber(VerifyScreen.this);
			   } catch (Exception e) {
				   imei = "1234567890";
			   }
			   
			   if (imei == null || imei.length() < 8) {
				   imei = "1234567890";
			   }
			   
			   Editor editor = PreferenceManager.getDefaultSharedPreferences(VerifyScreen.this).edit();
			   editor.putString(Apputil.PREF_IMEI, imei);
			   // commit writes synchronously, so the stored identifier is in place before the
			   // permission prompts that follow in onCreate.
			   editor.commit();
		   } else {
			   imei = pre_imei;
		   }
		   System.out.println("imei=="+imei);
	   }
	   
	   /**
	    * Demo goes straight to proceedToSellActivity without any server check, while OK runs the
	    * verification request.
	    */
	   private void setupButtonListeners() {
		   Button btnLoginOK = (Button) findViewById(R.id.btnLoginOK);
		   Button btnLogindemo = (Button) findViewById(R.id.btnLogindemo);
		   
		   btnLogindemo.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   proceedToSellActivity();
			   }
		   });
		   
		   btnLoginOK.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   handleLoginVerification();
			   }
		   });
	   }
	   
	   /**
	    * Builds the full list for one batched request; for example, on API 34 it holds the 3 base
	    * entries, READ_MEDIA_IMAGES, BLUETOOTH_SCAN and BLUETOOTH_CONNECT, six in all, while on
	    * API 30 it holds the 3 base, 2 storage and 2 legacy Bluetooth entries, seven in all.
	    */
	   private String[] getAllRequiredPermissions() {
		   List<String> permissions = new ArrayList<>();
		   
		   // Add base permissions
		   permissions.addAll(Arrays.asList(BASE_PERMISSIONS));
		   
		   // Add storage/media permissions based on API level
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			   permissions.addAll(Arrays.asList(MEDIA_PERMISSIONS_NEW));
		   } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			   permissions.addAll(Arrays.asList(STORAGE_PERMISSIONS_LEGACY));
		   }
		   
		   // Add Bluetooth permissions based on API level
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			   permissions.addAll(Arrays.asList(BLUETOOTH_PERMISSIONS_NEW));
		   } else {
			   permissions.addAll(Arrays.asList(BLUETOOTH_PERMISSIONS_LEGACY));
		   }
		   
		   return permissions.toArray(new String[0]);
	   }
	   
	   /**
	    * Returns false at the first permission not granted; only when every entry passes does it
	    * return true.
	    */
	   private boolean hasAllPermissions() {
		   String[] permissions = getAllRequiredPermissions();
		   for (String p : permissions) {
			   if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
				   return false;
			   }
		   }
		   return true;
	   }
	   
	   /**
	    * Checks the read permission matching the API level; below API 23 permissions are granted
	    * at install, so it reports true.
	    */
	   private boolean hasMediaPermissions() {
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			   return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
		   } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			   return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		   }
		   return true; // Pre-Marshmallow
	   }
	   
	   /**
	    * Both permissions of the pair for the running API level must be granted.
	    */
	   private boolean hasBluetoothPermissions() {
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			   return ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
					   && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
		   } else {
			   return ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
					   && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED;
		   }
	   }
	   
	   /**
	    * Issues the batched request only when something is missing, then, on API 23 and above, a
	    * separate coarse-location request under its own code, whose result goes to
	    * handleLocationPermissionResult.
	    */
	   private void requestAllPermissions() {
		   if (!hasAllPermissions()) {
			   String[] permissions = getAllRequiredPermissions();
			   ActivityCompat.requestPermissions(this, permissions, PERMISSION_ALL);
		   }
		   
		   // Separately request location permission for Bluetooth if needed
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			   if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
					   != PackageManager.PERMISSION_GRANTED) {
				   ActivityCompat.requestPermissions(this, 
					   new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 
					   PERMISSION_REQUEST_COARSE_LOCATION);
			   }
		   }
	   }
	   
	   @Override
	   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, 
											  @NonNull int[] grantResults) {
		   super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		   
		   // Each request code goes to its own handler; any other code is ignored.
		   switch (requestCode) {
			   case PERMISSION_ALL:
				   handleAllPermissionsResult(permissions, grantResults);
				   break;
			   case PERMISSION_REQUEST_COARSE_LOCATION:
				   handleLocationPermissionResult(grantResults);
				   break;
			   case PERMISSION_REQUEST_MEDIA:
				   handleMediaPermissionResult(grantResults);
				   break;
			   case PERMISSION_REQUEST_BLUETOOTH:
				   handleBluetoothPermissionResult(grantResults);
				   break;
		   }
	   }
	   
	   /**
	    * permissions and grantResults are parallel arrays, so index i pairs a name with its
	    * result; empty arrays leave the denied list empty and lead to the success toast.
	    */
	   private void handleAllPermissionsResult(String[] permissions, int[] grantResults) {
		   List<String> deniedPermissions = new ArrayList<>();
		   
		   for (int i = 0; i < permissions.length; i++) {
			   if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				   deniedPermissions.add(permissions[i]);
			   }
		   }
		   
		   if (!deniedPermissions.isEmpty()) {
			   StringBuilder message = new StringBuilder("The following permissions are required:\n");
			   for (String perm : deniedPermissions) {
				   // Each denied entry becomes a line such as "- Fine Location".
				   message.append("- ").append(getPermissionDisplayName(perm)).append("\n");
			   }
			   message.append("\nPlease grant these permissions to use all features.");
			   
			   Toast.makeText(this, message.toString(), Toast.LENGTH_LONG).show();
		   } else {
			   Toast.makeText(this, "All permissions granted successfully!", Toast.LENGTH_SHORT).show();
		   }
	   }
	   
	   private void handleLocationPermissionResult(int[] grantResults) {
		   // The length check keeps an empty result array from being read at index 0.
		   if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			   Log.d(TAG, "Location permission granted");
		   } else {
			   Toast.makeText(this, "Location permission is required for Bluetooth functionality", 
						   Toast.LENGTH_LONG).show();
		   }
	   }
	   
	   private void handleMediaPermissionResult(int[] grantResults) {
		   if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			   Toast.makeText(this, "Media access granted", Toast.LENGTH_SHORT).show();
		   } else {
			   Toast.makeText(this, "Media permission is required to access images", 
						   Toast.LENGTH_LONG).show();
		   }
	   }
	   
	   /**
	    * Bluetooth is set up again only when no result is a denial; an empty array also counts as
	    * all granted.
	    */
	   private void handleBluetoothPermissionResult(int[] grantResults) {
		   boolean allGranted = true;
		   for (int result : grantResults) {
			   if (result != PackageManager.PERMISSION_GRANTED) {
				   allGranted = false;
				   break;
			   }
		   }
		   
		   if (allGranted) {
			   initializeBluetooth();
		   } else {
			   Toast.makeText(this, "Bluetooth permissions are required for printing functionality", 
						   Toast.LENGTH_LONG).show();
		   }
	   }
	   
	   /**
	    * Maps known permissions to readable labels; any other falls back to the text after the
	    * last dot, so android.permission.BLUETOOTH_ADMIN becomes BLUETOOTH_ADMIN.
	    */
	   private String getPermissionDisplayName(String permission) {
		   switch (permission) {
			   case Manifest.permission.ACCESS_COARSE_LOCATION:
				   return "Coarse Location";
			   case Manifest.permission.ACCESS_FINE_LOCATION:
				   return "Fine Location";
			   case Manifest.permission.WRITE_EXTERNAL_STORAGE:
				   return "Write External Storage";
			   case Manifest.permission.READ_EXTERNAL_STORAGE:
				   return "Read External Storage";
			   case Manifest.permission.READ_MEDIA_IMAGES:
				   return "Read Media Images";
			   case Manifest.permission.BLUETOOTH_SCAN:
				   return "Bluetooth Scan";
			   case Manifest.permission.BLUETOOTH_CONNECT:
				   return "Bluetooth Connect";
			   default:
				   return permission.substring(permission.lastIndexOf('.') + 1);
		   }
	   }
	   
	   /**
	    * Checks the trimmed fields in order and stops at the first failure with a toast, then
	    * shows a progress dialog and queries the server on a new thread so the main thread is not
	    * blocked.
	    */
	   private void handleLoginVerification() {
		   final String name = txtUserId.getText().toString().trim();
		   final String mobile = txtPassword.getText().toString().trim();
		   final String email = txtUrl.getText().toString().trim();
		   
		   // A name needs at least 2 characters after trimming.
		   if (name.length() <= 1) {
			   Toast.makeText(VerifyScreen.this, "Invalid Name.", Toast.LENGTH_SHORT).show();
			   return;
		   }
		   
		   // The mobile number must be exactly 10 characters long; its characters are not checked
		   // for digits.
		   if (mobile.length() != 10) {
			   Toast.makeText(VerifyScreen.this, "Invalid Mobile No.", Toast.LENGTH_SHORT).show();
			   return;
		   }
		   
		   // Rejection needs both conditions at once: "abc" fails, but "abcdef" without an @ and
		   // "a@b" both pass.
		   if (email.length() <= 4 && !email.contains("@")) {
			   Toast.makeText(VerifyScreen.this, "Invalid Email Id.", Toast.LENGTH_SHORT).show();
			   return;
		   }
		   
		   // The dialog stays up until handleVerificationResponse dismisses it in every branch.
		   final ProgressDialog progressDialog = ProgressDialog.show(VerifyScreen.this, 
			   "Verifying Application!!!", "Please Wait...");
		   
		   new Thread() {
			   // Starts as "done", the marker handleVerificationResponse treats as no reply; the
			   // handler below reads this field directly rather than the bundle.
			   String grptext = "done";
			   
			   @Override
			   public void run() {
				   Message message = Message.obtain();
				   message.what = 2;
				   
				   try {
					   // Fills each placeholder in the template with the URL-encoded value; the
					   // one-argument URLEncoder.encode uses the platform default charset.
					   String url = new String(Apputil.Varified_Url1)
						   .replaceAll("<imei>", URLEncoder.encode(imei))
						   .replaceAll("<name>", URLEncoder.encode(name))
						   .replaceAll("<mob>", URLEncoder.encode(mobile))
						   .replaceAll("<email>", URLEncoder.encode(email));
					   
					   System.out.println("url=" + url);
					   // Any exception here resets the reply to "done", so a network failure shows
					   // the connection dialog.
					   grptext = CustomHttpClient.executeHttpGet(url);
					   System.out.println("resp=" + grptext);
				   } catch (Exception e) {
					   grptext = "done";
					   e.printStackTrace();
				   }
				   
				   Bundle b = new Bundle();
				   b.putString("text", grptext);
				   message.setData(b);
				   grpmessageHandler2.sendMessage(message);
			   }
			   
			   // Created in the thread object's field initializer, which runs on the main thread
			   // while handleLoginVerification builds the thread, so the Handler binds to the main
			   // looper and handleMessage can safely touch dialogs.
			   private Handler grpmessageHandler2 = new Handler() {
				   @Override
				   public void handleMessage(Message message) {
					   super.handleMessage(message);
					   
					   // Only what == 2, the value set in run, is acted on.
					   switch (message.what) {
						   case 2:
							   handleVerificationResponse(progressDialog, grptext, name, mobile, email);
							   break;
					   }
				   }
			   };
		   }.start();
	   }
	   
	   /**
	    * Classifies the reply: null or "done" means no contact; text holding the insertion
	    * confirmation saves the details unapproved; text containing "[" is parsed as a JSON array;
	    * anything else is treated as a failed verification.
	    */
	   private void handleVerificationResponse(ProgressDialog progressDialog, String grptext, 
											   String name, String mobile, String email) {
		   if (grptext == null || grptext.equalsIgnoreCase("done")) {
			   progressDialog.dismiss();
			   getinfoDialog("Check Internet Connection. Verification not done successfully. Till you can use Demo Mode.");
		   } else {
			   progressDialog.dismiss();
			   
			   // This test runs before the "[" test, so a reply holding both is treated as an
			   // insertion.
			   if (grptext.contains("Information inserted sucessfully")) {
				   saveUserInfo(name, mobile, email, false);
				   getinfoDialog("Thank you for your interest! Your license activation request has been sent to the Admin for approval. Activation request will be processed after your payment confirmation. Please contact +91-00000-00000 for any business inquiry.\n\nTo be more familiar with this app, Please click on 'Use Demo' button and access full functional demo of this tablet based POS App.");
			   } else if (grptext.contains("[")) {
				   try {
					   handleJsonResponse(grptext, name, mobile, email);
				   } catch (Exception e) {
					   e.printStackTrace();
					   System.out.println("error to json parsing verification=====");
					   getinfoDialog("Thank you for your interest! Your license activation request has been sent to the Admin for approval. Activation request will be processed after your payment confirmation. Please contact +91-00000-00000 for any business inquiry.\n\nTo be more familiar with this app, Please click on 'Use Demo' button and access full functional demo of this tablet based POS App.");
				   }
			   } else {
				   getinfoDialog("Check Internet Connection. Verification not done successfully. Till you can use Demo Mode.");
			   }
		   }
	   }
	   
	   /**
	    * Each element overwrites approvedValue, so only the last object's approved_status decides,
	    * and an empty array leaves it false; for
	    * [{"approved_status":false},{"approved_status":true}] the result is approved.
	    */
	   private void handleJsonResponse(String grptext, String name, String mobile, String email) 
		   throws Exception {
		   JSONArray jsonArray = new JSONArray(grptext);
		   boolean approvedValue = false;
		   
		   for (int i = 0; i < jsonArray.length(); i++) {
			   // An element that is not a JSON object makes this cast throw, which
			   // handleVerificationResponse catches.
			   JSONObject jsonObject = (JSONObject) jsonArray.get(i);
			   approvedValue = jsonObject.getBoolean("approved_status");
		   }
		   
		   // The details are saved on both branches; approval also sets the licence flag that
		   // onResume later uses to leave this screen at once.
		   if (approvedValue) {
			   saveUserInfo(name, mobile, email, approvedValue);
			   Toast.makeText(VerifyScreen.this, "Verification approved successfully.", 
						   Toast.LENGTH_LONG).show();
			   proceedToSellActivity();
		   } else {
			   saveUserInfo(name, mobile, email, approvedValue);
			   getinfoDialog("Verification sent successfully. After approving by Admin your Application will verify. Till you can use Demo Mode.");
		   }
	   }
	   
	   /**
	    * Writes all four licence entries in one commit, so onResume always reads a matching set.
	    */
	   private void saveUserInfo(String name, String mobile, String email, boolean approved) {
		   SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(VerifyScreen.this);
		   Editor editor = pref.edit();
		   editor.putString(Apputil.PREF_LICENCE_NAME1, name);
		   editor.putString(Apputil.PREF_LICENCE_MOBILE1, mobile);
		   editor.putString(Apputil.PREF_LICENCE_EMAIL1, email);
		   editor.putBoolean(Apputil.PREF_LICENCE1, approved);
		   editor.commit();
	   }
	   
	   /**
	    * Show sync options dialog before going to SellActivity.
	    * If not logged in, go directly to SellActivity.
	    */
	   private void proceedToSellActivity() {
		   if (!OnlineSyncManager.isLoggedIn(this)) {
			   // Not logged in — go directly
			   goToSellActivity();
			   return;
		   }
		   
		   // Non-cancelable, so the user must pick one of the four options to leave the dialog.
		   final Dialog syncDialog = new Dialog(this);
		   syncDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		   syncDialog.setContentView(R.layout.dialog_product_sync);
		   syncDialog.setCancelable(false);
		   if (syncDialog.getWindow() != null) {
			   syncDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		   }
		   
		   // The callback ends in SellActivity whether the sync succeeds or fails.
		   final OnlineSyncManager syncManager = new OnlineSyncManager(this, new OnlineSyncManager.SyncCallback() {
			   @Override
			   public void onSyncComplete(int productCount) {
				   goToSell();
			   }
			   
			   @Override
			   public void onSyncError(int statusCode, String message) {
				   goToSell();
			   }
			   
			   // Keeps a second callback from starting SellActivity twice; the flag lives in this
			   // callback instance, so each dialog gets a fresh one.
			   private boolean navigated = false;
			   private void goToSell() {
				   if (navigated) return;
				   navigated = true;
				   goToSellActivity();
			   }
		   });
		   
		   // These ids must exist in dialog_product_sync, or findViewById returns null and setting
		   // the listeners throws.
		   LinearLayout optSyncAll   = (LinearLayout) syncDialog.findViewById(R.id.optSyncAll);
		   LinearLayout optSyncNew   = (LinearLayout) syncDialog.findViewById(R.id.optSyncNew);
		   LinearLayout optSyncPrice = (LinearLayout) syncDialog.findViewById(R.id.optSyncPrice);
		   TextView     optSyncSkip  = (TextView)     syncDialog.findViewById(R.id.optSyncSkip);
		   
		   optSyncAll.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   // Each sync option dismisses the dialog before starting its sync, and
				   // navigation then waits for the callback.
				   syncDialog.dismiss();
				   syncManager.updateAllProducts();
			   }
		   });
		   
		   optSyncNew.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   syncDialog.dismiss();
				   syncManager.updateNewProductsOnly();
			   }
		   });
		   
		   optSyncPrice.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   syncDialog.dismiss();
				   syncManager.updateAllProductPrices();
			   }
		   });
		   
		   optSyncSkip.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   syncDialog.dismiss();
				   // Skip leaves without starting any sync.
				   goToSellActivity();
			   }
		   });
		   
		   syncDialog.show();
	   }
	   
	   /**
	    * finish only schedules destruction, so the startActivity below still runs; CLEAR_TOP with
	    * SINGLE_TOP reuses a SellActivity already in the task instead of stacking a new one.
	    */
	   private void goToSellActivity() {
		   finish();
		   Intent i = new Intent(VerifyScreen.this, SellActivity.class);
		   i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		   startActivity(i);
	   }
	   
	   /**
	    * On API 23 and above, opens the system overlay-permission screen when drawing over other
	    * apps is not allowed; its result is not awaited.
	    */
	   public void checkOverlayPermission() {
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
			   Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			   startActivity(intent);
		   }
	   }
	   
	   public void statusCheck() {
		   final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		   Log.e(TAG, "manager  " + manager.isProviderEnabled(LocationManager.GPS_PROVIDER));
		   if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			   buildAlertMessageNoGps();
		   }
	   }
	   
	   /**
	    * Yes opens location settings and leaves this screen open; No finishes the activity; the
	    * dialog cannot be dismissed any other way.
	    */
	   private void buildAlertMessageNoGps() {
		   final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
				   .setCancelable(false)
				   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					   public void onClick(final DialogInterface dialog, final int id) {
						   startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					   }
				   })
				   .setNegativeButton("No", new DialogInterface.OnClickListener() {
					   public void onClick(final DialogInterface dialog, final int id) {
						   VerifyScreen.this.finish();
					   }
				   });
		   final AlertDialog alert = builder.create();
		   alert.show();
	   }
	   
	   /**
	    * A null default adapter means no Bluetooth hardware, and ShowMessage then closes the
	    * activity on OK; otherwise a new controller is bound to this activity and initialized,
	    * replacing any earlier one.
	    */
	   private void initializeBluetooth() {
		   BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		   if (mBluetoothAdapter == null) {
			   ShowMessage("There is no Bluetooth support on this device");
		   } else {
			   BLEControllerM = new BLEController();
			   BLEControllerM.SetContext(VerifyScreen.this);
			   BLEControllerM.Initialize();
		   }
	   }
	   
	   public void ShowMessage(String msg) {
		   AlertDialog.Builder builder = new AlertDialog.Builder(
				   VerifyScreen.this);
		   builder.setMessage(msg);
		   builder.setTitle("Message");
		   builder.setPositiveButton("OK", null);
		   builder.setCancelable(true);
		   // This second setPositiveButton call replaces the first, so the button reads Ok and
		   // finishes the activity.
		   builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
				   VerifyScreen.this.finish();
			   }
		   });
		   AlertDialog alertDialog = builder.create();
		   alertDialog.show();
	   }
	   /**
	    * Returns a number of charLength digits: the bound is 9*10^(n-1)-1 and the offset 10^(n-1),
	    * so for 3 it yields 100 to 998 and for 1 it yields 1 to 8; 0 or less gives "0".
	    */
	   String GenerateRandomNumber(int charLength) {
		   return String.valueOf(charLength >= 1 ? new Random()
				   .nextInt((int) Math.pow(10, charLength - 1) * 9 - 1) + (int) Math.pow(10, charLength - 1) : 0);
	   }
	   /**
	    * Shows a full-width info dialog with the given text, and both buttons only dismiss it;
	    * FEATURE_NO_TITLE must be requested before setContentView.
	    */
	   private void getinfoDialog(String str1) {
		   final Dialog dialog = new Dialog(this);
		   dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				   WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		   LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   View dialogLayout = inflater.inflate(R.layout.getinfodialog, null);
		   dialog.setContentView(dialogLayout);
		   dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		   dialog.show();
		   TextView txttitle = (TextView) dialogLayout.findViewById(R.id.txttitle);
		   TextView txtinfo = (TextView) dialogLayout.findViewById(R.id.txtinfo);
		   Button yes_btn = (Button) dialogLayout.findViewById(R.id.btnok);
		   Button no_btn = (Button) dialogLayout.findViewById(R.id.btncancel);
		   txttitle.setText("Info");
		   txtinfo.setText(str1);
		   no_btn.setOnClickListener(new OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   dialog.dismiss();
			   }
		   });
		   yes_btn.setOnClickListener(new OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   dialog.dismiss();
			   }
		   });
	   }
	   
	   /**
	    * Runs after onCreate and on each return to this screen, refilling the fields from saved
	    * details; with the licence flag set it leaves at once through proceedToSellActivity, which
	    * may show the sync dialog again.
	    */
	   @Override
	   protected void onResume() {
		   super.onResume();
		   
		   SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(VerifyScreen.this);
		   boolean licence = pref.getBoolean(Apputil.PREF_LICENCE1, false);
		   String name = pref.getString(Apputil.PREF_LICENCE_NAME1, "");
		   String mobile = pref.getString(Apputil.PREF_LICENCE_MOBILE1, "");
		   String email = pref.getString(Apputil.PREF_LICENCE_EMAIL1, "");
		   
		   txtUserId.setText(name);
		   txtPassword.setText(mobile);
		   txtUrl.setText(email);
		   
		   if (licence) {
			   proceedToSellActivity();
		   }
	   }
	   
	   /**
	    * Back and Home both go to showdialog and consume the event; other keys get the default
	    * handling.
	    */
	   @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
		   if (keyCode == KeyEvent.KEYCODE_BACK) {
			   showdialog();
			   return true;
		   }
		   if (keyCode == KeyEvent.KEYCODE_HOME) {
			   showdialog();
			   return true;
		   }
		   return super.onKeyDown(keyCode, event);
	   }
	   
	   /**
	    * Finishes this activity and also moves its task to the background.
	    */
	   void showdialog() {
		   finish();
		   moveTaskToBack(true);
	   }
}
