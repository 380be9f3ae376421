/*
 * Shows one text entry at a time from a list loaded from a private file or, failing that, from a
 * bundled asset, and lets the user page through it by buttons or horizontal flings, with a
 * changing background colour and a position counter. A second mode pages through a favorites list
 * that the user fills from the main list; the flag isAddOrDelete decides which list the paging,
 * the add/delete button and the counter use. Font size, position, background colour and favorites
 * are saved on pause and restored in onCreate. A timer alternates two ad banners every five
 * seconds, and the options menu and a material picker open other screens.
 */
package com.frank.tips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.millennialmedia.android.MMAdView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own gesture and touch listener: touches on the text and the layout go to one
 * GestureDetector, whose fling callback drives nextsms and prevsms.
 */
public class SmsListActivity extends Activity implements GestureDetector.OnGestureListener,
        View.OnTouchListener {

    /**
     * Built in onCreate with this activity as listener; onTouch forwards every event to it.
     */
    GestureDetector mGestureDetector;
    private ViewFlipper viewFlipper;
    /**
     * Data directory that writeFavo creates before writing the favorites file into it.
     */
    static final String PATH = "/data/data/com.frank.tips/files/";

    // File paths.
    static final String FILEPATH = "/data/data/com.frank.tips/files/picsite.xml";
    private static final String FAVOPATH = "/data/data/com.frank.tips/files/favo.xml";
    /**
     * Minimum horizontal travel in pixels, and minimum horizontal speed in pixels per second, that
     * onFling needs to count a swipe as paging.
     */
    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 100;
    /**
     * Position in smsList, static so it outlives this instance. The counter shows it as
     * index/(len-1), and prevsms stops at 1, so entry 0 is never reached by paging back.
     */
    public static int index;
    private ImageView back;

    // Flag represent that if it is switching favorites.
    public static boolean isAddOrDelete;
    private ImageView addOrDelete;
    private ImageView moreTip;
    /**
     * Cached list sizes. len is refreshed when the main list is loaded. favoLen is set only by
     * intoFavo and lowered on delete, so adding a favorite does not change it.
     */
    private int len, favoLen;
    public static int favoIndex;
    private ImageView prev;
    private ImageView next;
    /**
     * Shared static lists: smsList holds the main entries, favoList the favorites, one string per
     * file line.
     */
    public  static List<String> smsList=new ArrayList<String>();
    public static List<String> favoList = new ArrayList<String>();
    public static int fontSize = 20;// Default ,matters little
    public static int fontColor = 0;
    public static int backColor = 0;
    public static boolean startFlag = false;// flag to represent the state of
                                            // setting.
    public static int which = 0;// flag to represent which web meterial.
    /**
     * Menu item ids, numbered consecutively from 2; onCreateOptionsMenu adds four of them and
     * onOptionsItemSelected switches on them.
     */
    private static final int ITEM_SETTING = 2;
    private static final int ITEM_SHARE = ITEM_SETTING + 1;
    private static final int ITEM_TIPS = ITEM_SHARE + 1;
    private static final int ITEM_SMS = ITEM_TIPS + 1;
    private static final int ITEM_JOKES = ITEM_SMS + 1;
    private static final int ITEM_POEMS = ITEM_JOKES + 1;
    private static final int ITEM_QUOTES = ITEM_POEMS + 1;
    private static final int ITEM_APPS = ITEM_QUOTES + 1;
    private static final int ITEM_FACTS = ITEM_APPS + 1;
    private static final int ITEM_FAVORITE = ITEM_FACTS + 1;
    private static final int ITEM_EXIT = ITEM_FAVORITE + 1;

    // Preference names.
    private static final String SIZE_PREFS = "history";
    private static final String INDEX_PREFS = "index";

    // Preference name to save font color.
    private static final String FONT_COLOR_PREFS = "font_color";
    private static final String BACK_COLOR_PREFS = "background_color";

    // ADS change.
    private boolean showAdView;
    private LinearLayout adviewlayout;

    private AdView adView;
    private MMAdView mmadview;
    private final int REQUEST_CODE_SETTINGS = 1;
    private final int REQUEST_CODE_TWO = 2;

    private TextView myCustomView = null;
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;// 文件向右退出的动画
    /**
     * Ten background colours that setColor cycles through; colorIndex is the next slot to use and
     * wraps from 9 to 0.
     */
    int[] color = new int[10];
    int colorIndex = 0;
    TextView content, step;
    RelativeLayout layout;

    // Timer for ADS changing.
    Timer timer = new Timer();
    /**
     * Runs on the timer's own thread, so the banner swap is posted to the UI thread with
     * runOnUiThread.
     */
    TimerTask task = new TimerTask() {
        public void run() {

            // Views may only be changed on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    changeAdview();
                }
            });
        }
    };

    // It means MMADView visible one time and AdView visible next time.
    private void changeAdview() {
        // Each call shows one banner, hides the other and then flips showAdView. Since showAdView
        // starts false, the first tick shows the MMAdView and the next shows the AdView container.
        if (showAdView) {
            mmadview.setVisibility(View.INVISIBLE);
            adviewlayout.setVisibility(View.VISIBLE);
            adviewlayout.bringToFront();
            adView.setVisibility(View.VISIBLE);
            adView.bringToFront();
        } else {
            adView.setVisibility(View.INVISIBLE);
            adviewlayout.setVisibility(View.INVISIBLE);
            mmadview.setVisibility(View.VISIBLE);

            mmadview.bringToFront();
        }
        showAdView = !showAdView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list2);

        // Font Setting

        mGestureDetector = new GestureDetector(this);
        // Default font size depends on screen width: a 480-pixel-wide display defaults to 35, a
        // 320-pixel one to 25. A saved "SIZE" value overrides either default.
        if (getDisplayWidth() > 320)
            fontSize = getSharedPreferences(SIZE_PREFS, MODE_PRIVATE).getInt(
                    "SIZE", 35);
        else
            fontSize = getSharedPreferences(SIZE_PREFS, MODE_PRIVATE).getInt(
                    "SIZE", 25);
        // Loaded here for onPause to save back; the background shown at start comes from setColor
        // below, not from this value.
        backColor = getSharedPreferences(BACK_COLOR_PREFS, MODE_PRIVATE).getInt(
                "BACKCOLOR", 0);
        layout = (RelativeLayout) findViewById(R.id.layout);

        // Long Click to edit
        layout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(SmsListActivity.this,
                        FileEditActivity.class));
                return true;
            }
        });
        viewFlipper = (ViewFlipper) findViewById(R.id.flipper); // 找到ViewFlipper
        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slideLeftOut = AnimationUtils
                .loadAnimation(this, R.anim.slide_left_out);
        slideRightIn = AnimationUtils
                .loadAnimation(this, R.anim.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(this,
                R.anim.slide_right_out);

        // 动画
        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slideRightIn = AnimationUtils
                .loadAnimation(this, R.anim.slide_right_in);

        // 动画结束
        myCustomView = (TextView) findViewById(R.id.textContent);
        myCustomView.setTextSize(fontSize);
        myCustomView.setOnTouchListener(this);
        myCustomView.setLongClickable(true);

        layout.setOnTouchListener(this);
        layout.setLongClickable(true);

        // Set background color
        color[0] = Color.argb(255, 255, 110, 180);
        color[1] = Color.argb(255, 32, 178, 170);
        color[2] = Color.argb(255, 205, 104, 57);
        color[3] = Color.argb(255, 147, 112, 219);
        color[4] = Color.argb(255, 105, 105, 105);
        color[5] = Color.argb(255, 107, 142, 35);
        color[6] = Color.argb(255, 208, 85, 85);
        color[7] = Color.argb(255, 155, 22, 122);
        color[8] = Color.argb(255, 205, 92, 92);
        color[9] = Color.argb(255, 205, 92, 92);
        // Paints color[0] and advances colorIndex to 1, so the first page turn uses color[1].
        setColor();

        // The saved file wins; the bundled asset is read only when the file is missing or
        // unreadable. Both loaders set index to 1, and the next statement replaces that with the
        // saved position.
        if (!readPicFile(FILEPATH)) {
            getXML();// 初始化显示内容
        }
        // Favorites load separately and stay empty if their file cannot be read.
        readFavo(FAVOPATH);
        index = getSharedPreferences(INDEX_PREFS, MODE_PRIVATE).getInt("INDEX",
                1);
        len = smsList.size();
        if (index < len && len > 1) {
            String res = smsList.get(index);
            myCustomView.setText(res);
            viewFlipper.setInAnimation(slideLeftIn);
            viewFlipper.setOutAnimation(slideLeftOut);
            viewFlipper.showNext();

            Toast.makeText(getApplicationContext(),
                    Integer.toString(index) + "/" + Integer.toString(len - 1),
                    Toast.LENGTH_SHORT).show();
        }

        prev = (ImageView) findViewById(R.id.prev);
        prev.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                prevsms();
            }
        });

        next = (ImageView) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                nextsms();
            }
        });

        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.INVISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Returning to the main list re-enables add mode, restores the add icon and hides
                // this button again, then re-shows the current main entry.
                isAddOrDelete = true;
                addOrDelete.setImageDrawable(getResources().getDrawable(R.drawable.add));
                back.setVisibility(View.INVISIBLE);
                // A saved position past the end of the list is kept but not shown.
                if (index >= len)
                    return;
                myCustomView.setText(smsList.get(index));
                viewFlipper.setInAnimation(slideLeftIn);
                viewFlipper.setOutAnimation(slideLeftOut);
                viewFlipper.showNext();

                Toast.makeText(
                        getApplicationContext(),
                        Integer.toString(index) + "/"
                                + Integer.toString(len - 1), Toast.LENGTH_SHORT)
                        .show();
            }
        });

        // Start in main-list mode; intoFavo clears this flag and the back button sets it again.
        isAddOrDelete = true;

        // Favorite.

        addOrDelete = (ImageView) findViewById(R.id.add);
        addOrDelete.setImageDrawable(getResources().getDrawable(R.drawable.add));
        addOrDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // In main-list mode the add button appends the text now on screen, so the same
                // entry can be stored more than once.
                if (isAddOrDelete) {// means add to favorite
                    favoList.add(myCustomView.getText().toString());
                    Toast.makeText(getApplicationContext(),
                            "Add to favorite.", Toast.LENGTH_SHORT).show();
                } else {// means delete a favorite
                    // Deleting removes the shown favorite. If it was the last in the list,
                    // favoIndex steps back one; otherwise the following entry moves into the same
                    // slot and is shown. Example: favoLen 3 and favoIndex 2 give favoLen 2 and
                    // favoIndex 1, with the counter "2/2".
                    if (favoLen > 0) {
                        favoList.remove(favoIndex);
                        favoLen--;

                        // Clears the text when the deleted entry was the only favorite left.
                        if (favoLen == 0) {
                            myCustomView.setText("");
                        } else if (favoIndex == favoLen) {
                            favoIndex--;

                            myCustomView.setText(favoList.get(favoIndex));
                            viewFlipper.setInAnimation(slideLeftIn);
                            viewFlipper.setOutAnimation(slideLeftOut);
                            viewFlipper.showNext();

                            setColor();
                            Toast.makeText(
                                    getApplicationContext(),
                                    Integer.toString(favoIndex + 1) + "/"
                                            + Integer.toString(favoLen),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            myCustomView.setText(favoList.get(favoIndex));
                            viewFlipper.setInAnimation(slideLeftIn);
                            viewFlipper.setOutAnimation(slideLeftOut);
                            viewFlipper.showNext();
                            setColor();
                            Toast.makeText(
                                    getApplicationContext(),
                                    Integer.toString(favoIndex + 1) + "/"
                                            + Integer.toString(favoLen),
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }
        });

        // More Web Tips
        moreTip = (ImageView) findViewById(R.id.more_tips);
        moreTip.setVisibility(View.INVISIBLE);
        moreTip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Picker order differs from the code sent: Tips=1, SMS=2, Facts=6, Jokes=3,
                // Poems=4, Quotes=5. These are the same codes the options menu sets. "Apps" opens
                // ApkWebView and leaves which unchanged.
                String materials[] = { "Tips", "SMS", "Facts", "Jokes", "Poems",
                        "Quotes", "Apps"
                };
                new AlertDialog.Builder(
                        SmsListActivity.this).setTitle("Select")
                        .setItems(materials, new DialogInterface.OnClickListener() {
                            // whichMaterial是你点击的选项的索引值
                            public void onClick(DialogInterface dialog,
                                    int whichMaterial) {

                                // Each case stores the material code in the static which before
                                // starting TipWebView.
                                switch (whichMaterial) {
                                case 0:
                                    which = 1;
                                    startActivity(new Intent(
                                            SmsListActivity.this,
                                            TipWebView.class));
                                    break;
                                case 1:
                                    which = 2;
                                    startActivity(new Intent(
                                            SmsListActivity.this,
                                            TipWebView.class));
                                    break;
                                case 2:
                                    which = 6;
                                    startActivity(new Intent(
                                            SmsListActivity.this,
                                            TipWebView.class));

                                    break;
                                case 3:
                                    which = 3;
                                    startActivity(new Intent(
                                            SmsListActivity.this,
                                            TipWebView.class));

                                    break;

                                case 4:
                                    which = 4;
                                    startActivity(new Intent(
                                            SmsListActivity.this,
                                            TipWebView.class));

                                    break;

                                case 5:
                                    which = 5;
                                    startActivity(new Intent(
                                            SmsListActivity.this,
                                            TipWebView.class));

                                    break;

                                case 6:
                                    startActivity(new Intent(
                                            SmsListActivity.this,
                                            ApkWebView.class));

                                    break;

                                }
                            }
                        })
                        .show();
            }
        });

        // The AdMob banner is built in code and placed in the adview1 container. It and its
        // container start hidden until the timer shows them.
        adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        adviewlayout = (LinearLayout) findViewById(R.id.adview1);
        adviewlayout.addView(adView);
        adView.loadAd(new AdRequest());
        adView.setVisibility(View.INVISIBLE);
        adviewlayout.setVisibility(View.INVISIBLE);

        mmadview = (MMAdView) findViewById(R.id.mmadView);
        // Metadata for the MMAdView: keywords and a 320x53 size, passed as string values.
        Hashtable<String, String> map = new Hashtable<String, String>();
        map.put("keywords", "images,photography");
        map.put("height", "53");
        map.put("width", "320");
        mmadview.setMetaValues(map);
        mmadview.setListener(new AdListener());
        mmadview.setVisibility(View.INVISIBLE);

        // No initial delay and a five-second period, so the first banner swap is posted right away
        // and later swaps alternate the two banners.
        timer.schedule(task, 0, 5 * 1000);

        // ADS change.
        showAdView = false;
    }

    // To favorites.
    private void intoFavo() {

        // Entering favorites mode refreshes favoLen from the list, starts at the first favorite
        // and turns the add button into a delete button.
        favoLen = favoList.size();
        favoIndex = 0;
        isAddOrDelete = false;

        // Switch the icon of favorite.
        addOrDelete.setImageDrawable(getResources().getDrawable(R.drawable.del));
        back.setVisibility(View.VISIBLE);
        // With no favorites the text is cleared and a message is shown; otherwise the first
        // favorite is shown as "1/n".
        if (favoIndex < favoLen && favoLen > 0) {
            myCustomView.setText(favoList.get(favoIndex));
            viewFlipper.setInAnimation(slideLeftIn);
            viewFlipper.setOutAnimation(slideLeftOut);
            viewFlipper.showNext();

            Toast.makeText(
                    getApplicationContext(),
                    Integer.toString(favoIndex + 1) + "/"
                            + Integer.toString(favoLen), Toast.LENGTH_SHORT)
                    .show();
        } else {
            myCustomView.setText("");
            Toast.makeText(getApplicationContext(), "No Favorite!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    // Get display property.
    public int getDisplayWidth() {
        // Width in pixels of the default display, used only to pick the default font size.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels; // /屏幕宽（像素，如：480px）
    }

    public void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        // The main list is reloaded from the file only when startFlag is set; the flag is then
        // cleared, so each set triggers one reload.
        if (startFlag) {
            if (readPicFile(FILEPATH)) {

                // readPicFile has reset index to 1, so after a reload the view restarts at entry 1
                // rather than the old position.
                len = smsList.size();

                // The reloaded entry is shown only in main-list mode; in favorites mode the list
                // updates without changing the screen.
                if (isAddOrDelete && index < len && len > 0) {
                    String res = smsList.get(index);
                    myCustomView.setText(res);
                    viewFlipper.setInAnimation(slideLeftIn);
                    viewFlipper.setOutAnimation(slideLeftOut);
                    viewFlipper.showNext();

                    Toast.makeText(
                            getApplicationContext(),
                            Integer.toString(index) + "/"
                                    + Integer.toString(len - 1),
                            Toast.LENGTH_SHORT).show();
                }
            }
            startFlag = false;
        }
    }

    /**
     * Saves font size, position, background color and favorites each time the activity leaves the
     * foreground and before the exit, so they are restored on the next start.
     */
    public void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
        SharedPreferences settings = getSharedPreferences(SIZE_PREFS,
                MODE_PRIVATE);
        settings.edit().putInt("SIZE", SmsListActivity.fontSize).commit();

        SharedPreferences set_index = getSharedPreferences(INDEX_PREFS,
                MODE_PRIVATE);
        set_index.edit().putInt("INDEX", SmsListActivity.index).commit();

        SharedPreferences back_color = getSharedPreferences(BACK_COLOR_PREFS,
                MODE_PRIVATE);
        back_color.edit().putInt("BACKCOLOR", SmsListActivity.backColor)
                .commit();
        // Favorites go to a file rather than to preferences, one encoded entry per line.
        writeFavo(FAVOPATH);
    }

    // The banners' timer stops with the screen.
    public void onDestroy() {
        // Stops the banner-swapping timer so no more swaps are posted after this activity ends.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Sends a disconnect message for the chat IDs held in ChatActivity by passing a request URL to
     * MyHttp and calling httpPost. The result is always false.
     */
    private boolean disConnectServer() {
        new MyHttp(
                "http://chat.example/chat/app.php?cmd=disconnect&id="
                        + ChatActivity.userID + "&to=" + ChatActivity.toID
                        + "&content=bye&plat=android").httpPost();
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not close the activity directly; it asks for confirmation, and returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle(" Exit")
                    .setMessage(" Are you sure to exit this app?")
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // On YES, a connected chat session is ended first, then onPause saves
                            // all state, because System.exit ends the process without the normal
                            // lifecycle callbacks.
                            if (ChatActivity.isConnectOrDisconnect) {
                                disConnectServer();
                            }
                            onPause();
                            System.exit(0);

                        }
                    }).show();
            return true;
        } else {
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Applies the colour at colorIndex and then advances it. Example: colorIndex 9 paints color[9]
     * and wraps to 0.
     */
    private void setColor() {

        layout.setBackgroundColor(color[colorIndex]);
        colorIndex++;
        if (colorIndex >= color.length)
            colorIndex = 0;
    }

    private void nextsms() {
        // In main-list mode index moves forward. At the end it is stepped back, so repeated flings
        // past the last entry leave the position unchanged.
        if (isAddOrDelete) {
            index++;
            if (index < len) {
                String res = smsList.get(index);
                myCustomView.setText(res);
                viewFlipper.setInAnimation(slideLeftIn);
                viewFlipper.setOutAnimation(slideLeftOut);
                viewFlipper.showNext();
                setColor();
                Toast.makeText(
                        getApplicationContext(),
                        Integer.toString(index) + "/"
                                + Integer.toString(len - 1), Toast.LENGTH_SHORT)
                        .show();
            } else {
                index--;
            }
        } else {
            // In favorites mode the same step-and-undo rule keeps favoIndex inside 0..favoLen-1,
            // and the counter shows it 1-based.
            favoIndex++;
            if (favoIndex < favoLen) {
                String res = favoList.get(favoIndex);
                myCustomView.setText(res);
                viewFlipper.setInAnimation(slideLeftIn);
                viewFlipper.setOutAnimation(slideLeftOut);
                viewFlipper.showNext();
                setColor();
                Toast.makeText(
                        getApplicationContext(),
                        Integer.toString(favoIndex + 1) + "/"
                                + Integer.toString(favoLen), Toast.LENGTH_SHORT)
                        .show();
            } else {
                favoIndex--;
            }
        }
    }

    private void prevsms() {
        if (isAddOrDelete) {
            index--;
            // The lower bound 1 keeps entry 0 out of reach. Example: from index 1, prev gives 0,
            // fails the test and is restored to 1.
            if (index >= 1 && index < len) {
                String res = smsList.get(index);
                myCustomView.setText(res);
                viewFlipper.setInAnimation(slideRightIn);
                viewFlipper.setOutAnimation(slideRightOut);
                viewFlipper.showNext();
                setColor();
                Toast.makeText(
                        getApplicationContext(),
                        Integer.toString(index) + "/"
                                + Integer.toString(len - 1), Toast.LENGTH_SHORT)
                        .show();
            } else {
                index++;
            }
        } else {
            favoIndex--;
            // Favorites go down to index 0, since that list has no skipped first entry.
            if (favoIndex >= 0) {
                String res = favoList.get(favoIndex);
                myCustomView.setText(res);
                viewFlipper.setInAnimation(slideRightIn);
                viewFlipper.setOutAnimation(slideRightOut);
                viewFlipper.showNext();
                setColor();
                Toast.makeText(
                        getApplicationContext(),
                        Integer.toString(favoIndex + 1) + "/"
                                + Integer.toString(favoLen), Toast.LENGTH_SHORT)
                        .show();
            } else {
                favoIndex++;
            }
        }
    }

    private void readFavo(String path) {

        // Clears old favorites first so a reload does not duplicate entries. A missing or
        // unreadable file leaves the list empty, and errors are ignored.
        if (!favoList.isEmpty())
            favoList.clear();

        try {
            FileInputStream fis = new FileInputStream(path);
            BufferedReader in = new BufferedReader(new InputStreamReader(fis));
            String str;
            while ((str = in.readLine()) != null) {

                // Each line is URI-decoded; this reverses the encoding writeFavo applies, so an
                // entry that contains newlines comes back as one entry.
                favoList.add(Uri.decode(str));
            }
            in.close();
            return;
        } catch (FileNotFoundException e) {
        } catch (Exception e) {

        }
        return;
    }

    private void writeFavo(String path) {
        File dataDir = new File(PATH);
        // Creates the files directory if it is absent, so that opening the FileWriter does not
        // fail on a fresh install.
        dataDir.mkdir();
        int len = favoList.size();
        File write = new File(path);
        BufferedWriter bw;
        try {
            bw = new BufferedWriter(new FileWriter(write));
            for (int i = 0; i < len; i++) {
                // Uri.encode turns newlines inside an entry into escapes, so each favorite stays
                // on one line. The file is fully rewritten from favoList each time.
                bw.write(Uri.encode(favoList.get(i)) + "\r\n");
            }
            bw.close();
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return;
    }

    private boolean readPicFile(String path)
    {

        // The old list is cleared even when the file then turns out to be missing. On a read
        // error, lines read before the failure stay in the list.
        if (!smsList.isEmpty())
            smsList.clear();
        try {
            FileInputStream fis = new FileInputStream(path);
            BufferedReader in = new BufferedReader(new InputStreamReader(fis));
            String str;
            while ((str = in.readLine()) != null) {

                str = Uri.decode(str);
                // Replacements turn HTML breaks and paragraph tags into newlines. The "<br/><br>"
                // pair is replaced before its parts, so it becomes one newline instead of two.
                // Example: "a<br/><br>b" becomes "a\nb".
                str = str.replace("<br/><br>", "\n").replace("<br/>", "\n")
                        .replace("<br>", "\n").replace("</p><p>", "\n")
                        .replace("</p>", "\n").replace("<p>", "\n")
                        .replace("<em></em>", "\n");
                smsList.add(str);
            }
            in.close();
            // A successful load restarts at entry 1, the first position paging can reach.
            index = 1;
            return true;
        } catch (FileNotFoundException e) {
            // Returning false makes onCreate fall back to the bundled asset and makes onResume
            // skip its refresh.
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Loads the bundled "sms.xml" asset as one URI-decoded entry per line, with no tag
     * replacement. On an IO error the stack trace is printed and the list keeps whatever was read.
     */
    private void getXML() { // 从资源文件中取内容
        AssetManager assetManager = getAssets();

        if (!smsList.isEmpty())// 列表不为空 则清空
            smsList.clear();

        try {
            InputStream in = assetManager.open("sms.xml"); // 取得xml内容

            BufferedReader readBuffer = new BufferedReader(
                    new InputStreamReader(in));
            String str;

            while ((str = readBuffer.readLine()) != null) {
                smsList.add(Uri.decode(str));
            }
            readBuffer.close();
            index = 1;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Returns the detector's verdict. Because both views are long-clickable, their own touch
     * handling still claims the down event that onDown declines, so the move and up events that
     * make up a fling keep arriving here.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    public boolean onDown(MotionEvent arg0) {

        return false;
    }

    // A fling to the left moves to the next entry, a fling to the right to the previous one.
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {

        // Only horizontal movement counts. Example: a finger moving from x=300 to x=200 at 500
        // px/s travels 100 > 50 pixels leftward and pages forward. A 30-pixel move, or any speed
        // of 100 or less, does nothing.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            nextsms();
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            prevsms();
        }

        // Always false, even after paging, so the event is never reported as consumed.
        return false;
    }

    public void onLongPress(MotionEvent arg0) {
    }

    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
            float arg3) {
        return false;
    }

    public void onShowPress(MotionEvent arg0) {
    }

    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    /**
     * Only Setting, Share, Favorite and Exit are added; selections are handled in
     * onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add(Menu.NONE, ITEM_SETTING, Menu.NONE, "Setting").setIcon(R.drawable.settings);
        menu.add(Menu.NONE, ITEM_SHARE, Menu.NONE, "Share").setIcon(R.drawable.share);
        menu.add(Menu.NONE, ITEM_FAVORITE, Menu.NONE, "Favorite").setIcon(R.drawable.favo);

        menu.add(Menu.NONE, ITEM_EXIT, Menu.NONE, "Exit").setIcon(
                android.R.drawable.ic_menu_close_clear_cancel);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Settings is started for a result, so onActivityResult can reapply font size and
        // background colour when it returns.
        case ITEM_SETTING:
            startActivityForResult(new Intent(SmsListActivity.this,
                    Settings.class), REQUEST_CODE_SETTINGS);

            break;

        // Share opens the same editing screen as a long press on the layout.
        case ITEM_SHARE:

            startActivity(new Intent(SmsListActivity.this,
                    FileEditActivity.class));
            break;

        case ITEM_TIPS:
            which = 1;
            startActivity(new Intent(SmsListActivity.this, TipWebView.class));

            break;

        case ITEM_SMS:
            which = 2;
            startActivity(new Intent(SmsListActivity.this, TipWebView.class));

            break;

        case ITEM_JOKES:
            which = 3;
            startActivity(new Intent(SmsListActivity.this, TipWebView.class));
            break;

        case ITEM_POEMS:
            which = 4;
            startActivity(new Intent(SmsListActivity.this, TipWebView.class));
            break;

        case ITEM_QUOTES:
            which = 5;
            startActivity(new Intent(SmsListActivity.this, TipWebView.class));
            break;

        case ITEM_APPS:
            startActivity(new Intent(SmsListActivity.this, ApkWebView.class));

            break;

        case ITEM_FACTS:
            which = 6;
            startActivity(new Intent(SmsListActivity.this, TipWebView.class));
            break;

        case ITEM_FAVORITE:
            intoFavo();
            break;

        case ITEM_EXIT:
            // Exit follows the same path as the back-key dialog: optional chat disconnect, state
            // save through onPause, then process exit.
            if (ChatActivity.isConnectOrDisconnect) {
                disConnectServer();
            }
            onPause();
            System.exit(0);
        }

        return super.onOptionsItemSelected(item);
    }

    // Settings for font size.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the settings screen returns, the static fontSize and backColor are applied
        // whatever the result code is. A backColor of -1 is painted as black; any other value is
        // used as the colour itself.
        switch (requestCode) {
        case REQUEST_CODE_SETTINGS:
            myCustomView.setTextSize(fontSize);
            if (backColor == -1) {
                layout.setBackgroundColor(Color.BLACK);
            } else {
                layout.setBackgroundColor(backColor);
            }

            break;

        }
    }

}
