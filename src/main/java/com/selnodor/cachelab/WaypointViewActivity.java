/*
 * Shows one waypoint of a cache and lets the user edit its variable values, personal notes and
 * photo snapshots. onCreate loads the waypoint by the id passed in the launching intent, fills the
 * text views, inflates one editable row per variable and builds the snapshot grid. onPause writes
 * every variable value and any changed notes back through Database, then re-evaluates the whole
 * cache with ScriptEvaluator. Photos are taken by an external camera app: the camera button picks
 * the target file, onActivityResult turns it into a rotated, scaled thumbnail saved beside it, and
 * addThumbnail places a button for it in the grid. capturefile and tnsize are the state shared
 * across that round trip and are carried through the saved instance state.
 */
package com.selnodor.cachelab;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selnodor.cachelab.coordinates.Coordinates;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Screen for viewing and editing a single waypoint; it is also the item-click listener that moves
 * focus to a variable's value field.
 */
public class WaypointViewActivity extends Activity implements OnItemClickListener {
  /**
   * Intent extra key holding the waypoint id as a long; when it is absent, onCreate fills in
   * nothing waypoint-specific and data stays null.
   */
  public final static String WAYPOINTID_ARG = "WPID";
  /**
   * Shared folder for the full photos and thumbnails of all waypoints; files are told apart by
   * their waypoint id prefix.
   */
  public final static File SNAPSHOT_DIR = new File(
          Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
          "CacheLab");
  /**
   * Static, so the camera lookup in initSnapshots runs once per process, and its answer in
   * cameraavailable is reused by every later instance.
   */
  private static boolean camerachecked = false; 
  private static boolean cameraavailable = false;
  
  Database db;
  /**
   * Loaded in onCreate; onPause writes usernotes back through it, and several listeners read its
   * id, cacheid and hint.
   */
  Database.WaypointData data;
  long wpid;
  /**
   * Target file of the photo being taken; the camera button sets it, and onActivityResult reads it
   * and then clears it.
   */
  private File capturefile = null;
  /**
   * Thumbnail edge length in pixels; the starting 10 is replaced by the grid cell width once a
   * layout pass registered by registerLayoutListener has run.
   */
  private int tnsize = 10;
  
  public static void intentStartActivity(Context context, long id) {
    Intent intent = new Intent(context, WaypointViewActivity.class);
    // CLEAR_TOP brings an instance already in the back stack to the top, closing the activities
    // above it, instead of stacking a second copy.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra(WAYPOINTID_ARG, id);
    context.startActivity(intent);
  }
 
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Check premium status
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    // The boolean preference "pref_account_isprem" picks between the two layouts, so both must
    // contain every view id used below.
    if (pref.getBoolean("pref_account_isprem", false)) {
      setContentView(R.layout.activity_waypoint_view);
    } else {
      setContentView(R.layout.activity_waypoint_view_ads);
    }
    
    final ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);

    // Open handler to database
    db = new Database(this);
    
    // Get waypoint data
    Bundle extras = getIntent().getExtras();
    if (extras != null && extras.containsKey(WAYPOINTID_ARG)) {
      wpid = extras.getLong(WAYPOINTID_ARG);
      data = db.getWaypoint(wpid);

      TextView text;
      
      // Show waypoint names in action bar
      actionBar.setTitle(data.name);
      // The subtitle needs a second lookup, fetching the owning cache by data.cacheid to get its
      // name.
      actionBar.setSubtitle(db.getCache(data.cacheid).name);
      
      // Evaluated coordinates
      text = (TextView) findViewById(R.id.textView_wpview_coordinates);
      // A blank script means the waypoint has no computed coordinates, so the value and its label
      // are hidden; otherwise coordinates that are not yet evaluated show a placeholder text.
      if (data.script.trim().isEmpty()) {
        text.setVisibility(View.GONE);
        TextView text2 = (TextView) findViewById(R.id.textView_wpview_coordinates_label);
        text2.setVisibility(View.GONE);
      } else {
        if (data.evaluated)
          text.setText(data.coords.toString());
        else
          text.setText(R.string.unknown_coords);
      }
      
      // Notes
      text = (TextView) findViewById(R.id.textView_wpview_notes);
      if (data.notes.length() == 0) {
        findViewById(R.id.textView_wpview_notes_label).setVisibility(View.GONE);
        text.setVisibility(View.GONE);
      } else {
        // Angle brackets are escaped before the bracket tags become HTML, so only [b], [i], [u]
        // and newlines turn into markup; e.g. "a<b [b]x[/b]" becomes "a&lt;b <b>x</b>" and renders
        // as a literal a<b followed by a bold x.
        text.setText(Html.fromHtml(data.notes.replace("<", "&lt;").replace(">", "&gt;").replace("[b]", "<b>").replace("[/b]", "</b>").replace("[i]", "<i>").replace("[/i]", "</i>").replace("[u]", "<u>").replace("[/u]", "</u>").replace("\n", "<br/>")));
      }
      
      // Hint
      final TextView hint = (TextView) findViewById(R.id.textView_wpview_hint);
      if (data.hint.length() == 0) {
        findViewById(R.id.textView_wpview_hint_label).setVisibility(View.GONE);
        hint.setVisibility(View.GONE);
      } else {
        // The hint stays behind a placeholder text until tapped; the tap renders it with the same
        // markup rules as the notes.
        hint.setText(R.string.waypoint_hint_show);
        hint.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            hint.setText(Html.fromHtml(data.hint.replace("<", "&lt;").replace(">", "&gt;").replace("[b]", "<b>").replace("[/b]", "</b>").replace("[i]", "<i>").replace("[/i]", "</i>").replace("[u]", "<u>").replace("[/u]", "</u>").replace("\n", "<br/>")));
          }
        });
      }
      
      // Messages
      text = (TextView) findViewById(R.id.textView_wpview_messages);
      // Messages are shown only when they contain the localized debug or error marker string; any
      // other content stays hidden along with its label.
      if (!data.messages.contains(getString(R.string.cmp_debug)) && !data.messages.contains(getString(R.string.cmp_error))) {
        findViewById(R.id.textView_wpview_messages_label).setVisibility(View.GONE);
        text.setVisibility(View.GONE);
      } else {
        text.setText(data.messages);
      }

      // Individual user notes
      TextView text2 = (TextView) findViewById(R.id.editText_wpview_usernotes);
      text2.setText(data.usernotes);
      
      // Snapshots, depending on camera availability
      initSnapshots();
      
      // Variables, if any
      if (data.varcount == 0)
        findViewById(R.id.textView_wpview_variables_label).setVisibility(View.GONE);
      // The label depends on varcount, but the rows come from this cursor, so the two are read
      // independently.
      Cursor res = db.getVariables(wpid);
      if (res.getCount() > 0) {
        int namecol = res.getColumnIndex("name");
        int questioncol = res.getColumnIndex("question");
        int valuecol = res.getColumnIndex("value");
        int idcol = res.getColumnIndex("_id");

        // Inflate a new variable element for each variable
        LinearLayout lay = (LinearLayout) findViewById(R.id.layout_wpview);
        // Clears the layout before one row per cursor record is added, so its children end up
        // exactly the variable rows that onPause walks.
        lay.removeAllViews();
        LayoutInflater inflater = this.getLayoutInflater();
        // The last row's id is read first so the enter-key listener can tell the final field from
        // the others.
        res.moveToLast();
        final long lastvarid = res.getLong(idcol);
        res.moveToFirst();
        while (!res.isAfterLast()) {
          View view = inflater.inflate(R.layout.variable_view_list_item, null);
          lay.addView(view);
          
          // Button handling
          ToggleButton but = (ToggleButton) view.findViewById(R.id.toggleButton_abc);
          but.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              TextView view = (TextView) ((View) buttonView.getParent()).findViewById(R.id.editText_variable_view_list_item_value);
              // Checked allows any text; unchecked limits the keyboard to signed decimal numbers.
              view.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            }
          });
          
          // Text handling
          ((TextView) view.findViewById(R.id.textView_variable_view_list_item_name)).setText(res.getString(namecol));
          ((TextView) view.findViewById(R.id.textView_variable_view_list_item_question)).setText(res.getString(questioncol));
          EditText valtext = (EditText)  view.findViewById(R.id.editText_variable_view_list_item_value);
          String varval = res.getString(valuecol);
          valtext.setText(varval);
          // Handle value type and choose appropriate input type and handle the ABC button for character
          // variables
          try {
            // A parsable number keeps the numeric keyboard. A non-number turns the ABC toggle on,
            // and its listener switches to text input. A null value throws NullPointerException,
            // which falls to the RuntimeException branch and gets the numeric keyboard.
            Double.valueOf(varval);
            // value is number
            valtext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
          } catch (NumberFormatException e) {
            // value is character
            but.setChecked(true);
          } catch (RuntimeException e) {
            // no value, set number type
            valtext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
          }
          // save variable id as a field of the edit text
          valtext.setTag(res.getLong(idcol));
          // The tag set above holds the variable's row id as a Long, read back by the listeners
          // and by onPause; the first row receives the initial focus.
          if (res.getPosition() == 0)
            valtext.requestFocus();
          
          // Set focus listener for checking variable syntax
          valtext.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
              // Leaving a field checks its value and toasts the result but does not save it;
              // saving happens in onPause.
              if(!hasFocus) {
                String val = ((EditText) v).getText().toString();
                long id = (Long) ((EditText) v).getTag();
                valueErrorMessage(id, val, true);
              }
            }
          });
          // Set on-enter-key listener 
          valtext.setOnKeyListener(new OnKeyListener() {
            // Catch key events
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
               // only catch if on enter key and an action
               boolean eaten = false;
               // Enter is consumed in every field, but only in the last variable's field does it
               // also close the activity, whose onPause then saves all values.
               if(event.getAction() == KeyEvent.ACTION_DOWN) {
                   if(keyCode == KeyEvent.KEYCODE_ENTER) {
                       long id = (Long) ((EditText) v).getTag();
                       // finish activity when pressing enter in the last field
                       if (id == lastvarid)
                         finish();
                       eaten = true;
                   }
               }
               return eaten;
            }
          });
          res.moveToNext();
        }
      }
      res.close();
    }
  }
  
  // Checks the content of the given variable and returns an error message, empty if the value is valid.
  // Optionally the result is shown as a toast.
  String valueErrorMessage(long varid, String val, boolean displaymessage) {
    // Checks run from narrowest to most general: null or empty input, a plain number and text that
    // Coordinates can parse all return "" with no toast. Only other text goes to
    // ScriptEvaluator.checkVariableContent; its first element is the error text, empty on success,
    // and its second element fills the success toast.
    String error = "";
    if (val != null && val.length() != 0) {
      try {
        Double.valueOf(val);
      } catch (NumberFormatException e) {
        try {
          new Coordinates(val, new ContextTranslator(this));
        } catch (Coordinates.ParseException coordsError) {
          ScriptEvaluator ev = new ScriptEvaluator(this, db);
          String[] res = ev.checkVariableContent(varid, val);
          error = res[0];
          if ("".equals(error) && displaymessage)
            Toast.makeText(this, getString(R.string.variable_eval_value, res[1]), Toast.LENGTH_LONG).show();
          else if (displaymessage)
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
      }
    }
    return error;
  }

  @Override
  public void onPause() {
    super.onPause();

    // Save variable values
    LinearLayout lay = (LinearLayout) findViewById(R.id.layout_wpview);
    // Walks every row created in onCreate and skips a child without a tag. Each value is saved
    // even when the check reports an error; the check only toasts its result.
    for (int i=0; i<lay.getChildCount(); ++i) {
      EditText text = (EditText) lay.getChildAt(i).findViewById(R.id.editText_variable_view_list_item_value);    
      String val = text.getText().toString();
      Object o = text.getTag();
      if (o != null) {
        long id = (Long) o;
        // the returned message is ignored, valueErrorMessage displays it
        valueErrorMessage(id, val, true);
        db.saveVariableValue(id, val);
      }
    }
    
    // Save personal notes
    EditText text = (EditText) findViewById(R.id.editText_wpview_usernotes);
    String val = text.getText().toString();
    // Notes are written only when they changed, so a pause without edits causes no waypoint write.
    if (! val.contentEquals(data.usernotes)) {
      data.usernotes = val;
      db.saveWaypoint(data);
    }
    
    // Re-evaluate waypoint
    ScriptEvaluator eval = new ScriptEvaluator(this, db);
    // Runs after all saves so the evaluation sees the new values, and it covers the whole cache
    // given by data.cacheid, not just this waypoint.
    eval.evaluateCache(data.cacheid);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.waypoint_view, menu);
    
    // En/disable navigation option depending on coordinate evaluation
    MenuItem item = menu.findItem(R.id.action_waypoint_navigate);
    // data is null when the activity was started without a waypoint id; navigation then stays
    // disabled, as it does for unevaluated coordinates.
    if (data != null)
      item.setEnabled(data.evaluated);
    else
      item.setEnabled(false);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean ret = true;
    switch (item.getItemId()) {
    // Implicitly handles home button
    case android.R.id.home:
      finish();
      break;

    // Launches the navigation activity for the viewed waypoint
    case R.id.action_waypoint_navigate:
      // Passes both the cache id and the waypoint id so navigation targets this waypoint within
      // its cache.
      NavigateActivity.intentStartActivityForCache(this, data.cacheid, data.id);
      break;
    
    default:
      ret = super.onOptionsItemSelected(item);
    }
    return ret;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Focuses the value field of the clicked row.
    EditText edit = (EditText) view.findViewById(R.id.editText_variable_view_list_item_value);    
    edit.requestFocus();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // capturefile and tnsize are stored because the activity can be recreated while the camera app
    // runs, and onActivityResult needs both.
    if (capturefile != null)
      outState.putString("capturefile", capturefile.getAbsolutePath());
    outState.putInt("tnsize", tnsize);
  }
  
  @Override
  protected void onRestoreInstanceState(Bundle inState) {
    // Keys are checked because capturefile is stored only while a photo is pending.
    if (inState.containsKey("capturefile"))
      capturefile = new File(inState.getString("capturefile"));
    if (inState.containsKey("tnsize"))
      tnsize = inState.getInt("tnsize");
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 12345 is the request code used by the camera button in initSnapshots; other results and
    // cancelled captures are ignored.
    if (resultCode == Activity.RESULT_OK && requestCode == 12345) {
      // Null means the target file was not restored, so the new photo cannot be located.
      if (this.capturefile == null) {
        Toast.makeText(this, "Error: could not reload activity data!", Toast.LENGTH_LONG).show();
      } else {
        // Try to load larger size for rotation and thumbnail creation
        Bitmap largepic;
        try {
          BitmapFactory.Options options = new BitmapFactory.Options();
          // Decodes at a quarter of each side, one sixteenth of the pixels, to limit memory; e.g.
          // a 4000x3000 photo loads as 1000x750.
          options.inSampleSize = 4;
          largepic = BitmapFactory.decodeFile(this.capturefile.getAbsolutePath(), options);
        } catch (OutOfMemoryError e) {
          Toast.makeText(this, "Could not load picture: Out of memory", Toast.LENGTH_LONG).show();
          return;
        } catch (Exception e) {
          Toast.makeText(this, "Could not load picture", Toast.LENGTH_LONG).show();
          return;
        }
        // decodeFile returns null instead of throwing when the file cannot be decoded, so that
        // case needs its own check.
        if (largepic == null) {
          Toast.makeText(this, "Could not load picture", Toast.LENGTH_LONG).show();
          return;
        }
        
        // Check EXIF data for orientation and rotate the photo accordingly
        float rotate = 0;
        try {
          ExifInterface exif = new ExifInterface(this.capturefile.getAbsolutePath());
          // The default -1 and any orientation other than the three rotations leave rotate at 0.
          int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
          if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
            rotate = 90f;
          else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
            rotate = 180f;
          else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
            rotate = 270f;
        } catch (Exception e) {
          // This error is not really critical, so we just toast and proceed
          Toast.makeText(this, "EXIF Rotation Failed", Toast.LENGTH_LONG).show();
        }
        
        int width = largepic.getWidth();
        int height = largepic.getHeight();
        
        // Calculate scaling factor for scaling down the picture for the thumbnail, based on the shorter side
        float scale;
        // Scaling the shorter side to tnsize makes the thumbnail fill a square cell; e.g. 1000x750
        // with tnsize 196 gives a scale of 196/750 ≈ 0.261 and a 261x196 thumbnail, which
        // CENTER_CROP then trims.
        if (width > height)
          scale = this.tnsize / (float) height;
        else
          scale = this.tnsize / (float) width;
        
        // Create matrix for resizing and rotation
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Scale is applied before rotation, so the thumbnail comes out both shrunk and upright; a
        // rotation of 90 or 270 swaps its width and height.
        matrix.postRotate(rotate);
        
        // Create orientation and size corrected thumbnail 
        try {
          Bitmap tnpic = Bitmap.createBitmap(largepic, 0, 0, width, height, matrix, false);
          // The thumbnail name is "tn" plus the photo name without its last four characters, e.g.
          // "17_T!U.jpg" gives "tn17_T!U"; initSnapshots reverses this to find the photo.
          FileOutputStream thumbStream = new FileOutputStream(this.capturefile.getParentFile() + "/tn" + this.capturefile.getName().substring(0, this.capturefile.getName().length() - 4));
          tnpic.compress(CompressFormat.JPEG, 90, thumbStream);
          thumbStream.flush();
          thumbStream.close();
          // Free the memory of the larger bitmap
          largepic.recycle();
          // The large bitmap is recycled and a collection requested once the thumbnail exists,
          // before the button is added.
          System.gc();
          GridLayout picslayout = (GridLayout) findViewById(R.id.gridLayout_wpview_snapshots);
          addThumbnail(picslayout, tnpic, this.capturefile);
          // Registering again re-sizes every grid button, the new one included, on the next layout
          // pass.
          registerLayoutListener(picslayout);
        } catch (FileNotFoundException e) {
          // Each failure path, like the success path, clears capturefile so a later result never
          // reuses a stale target.
          Toast.makeText(this, "Thumbnail creation failed" , Toast.LENGTH_LONG).show();
          this.capturefile = null;
          return;
        } catch (OutOfMemoryError e) {
          Toast.makeText(this, "Thumbnail creation failed: Out of memory" , Toast.LENGTH_LONG).show();
          this.capturefile = null;
          return;
        } catch (Exception e) {
          Toast.makeText(this, "Thumbnail creation failed" , Toast.LENGTH_LONG).show();
          this.capturefile = null;
          return;
        } 
        this.capturefile = null;
      }
    }
  }
  
  private void addThumbnail(final GridLayout picslayout, Bitmap bm, final File picfile) {
    // Set up ImageButton
    final ImageButton button = new ImageButton(this);
    button.setImageBitmap(bm);
    button.setPadding(0, 0, 0, 0);
    button.setScaleType(ScaleType.CENTER_CROP);
    button.setBackgroundResource(R.drawable.snapshot_selector);
    // The tag keeps the full-size photo file for the click listener.
    button.setTag(picfile);
    final Activity activity = this;
    button.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Start intent for viewing picture
        File file = (File) v.getTag();
        // Opens the full photo through a file URI in whichever app handles image/jpeg; a missing
        // photo only shows a toast.
        if (file.exists()) {
          Intent intent = new Intent();
          intent.setAction(android.content.Intent.ACTION_VIEW);
          intent.setDataAndType(Uri.fromFile(file), "image/jpeg");
          WaypointViewActivity.this.startActivity(intent);
        } else {
          Toast.makeText(activity, "Error: Original File doesn't exist!", Toast.LENGTH_LONG).show();
        }
      }
    });
    button.setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // A long press asks for confirmation before removing the button and deleting both the
        // thumbnail, named as in onActivityResult, and the photo.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.delete_snapshot_confirm_title);
        builder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Remove button
            picslayout.removeView(button);
            
            // Delete picture and thumbnail
            File tn = new File(picfile.getParentFile() + "/tn" + picfile.getName().substring(0, picfile.getName().length() - 4));
            tn.delete();
            picfile.delete();
          }
        });
        builder.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) { ; }
        });
        builder.show();
        return true; // swallow event
      }
    });
    
    // Add button before last element (which is the camera button)
    int piccount = picslayout.getChildCount();
    // Inserts at childCount - 1, just before the last child, which is the camera button, so the
    // camera button stays at the end of the grid.
    picslayout.addView(button, piccount - 1);
  }

  private void registerLayoutListener(final GridLayout picslayout) {
    // Distribute the pictures equally on the positions in the grid
    ViewTreeObserver observer = picslayout.getViewTreeObserver();
    // The listener can only be added while the observer is alive; otherwise no resizing happens.
    if (observer.isAlive()) {
      observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // Run this listener once only
          picslayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          
          // Get margins and set new width and height of buttons (all are equal) to maintain square form
          for (int i=0; i<picslayout.getChildCount(); ++i) {
            View pic = picslayout.getChildAt(i);
            GridLayout.LayoutParams params = (GridLayout.LayoutParams)pic.getLayoutParams();
            params.leftMargin = 2;
            params.rightMargin = 2;
            params.topMargin = 2;
            params.bottomMargin = 2;
            // The cell width is the grid width split evenly over the columns, minus both margins;
            // e.g. a 600-pixel grid with 3 columns gives 200 - 2 - 2 = 196.
            params.width = picslayout.getWidth() / picslayout.getColumnCount() - params.rightMargin - params.leftMargin;
            // Keep square form
            params.height = params.width;
            // Save width in the thumbnail size variable
            tnsize = params.width;
            
            // Every child gets the same size, so tnsize ends at that width, and onActivityResult
            // scales new thumbnails to it.
            pic.setLayoutParams(params);
          }
        }
      });
    }
  }
  
  @Override
  public void onResume() {
    super.onResume();
  }
  
  private void initSnapshots() {
    // Check for availability and existence of a camera app, store it in the class variables
    if (! camerachecked) {
      // Requires both the camera hardware feature and an app that answers ACTION_IMAGE_CAPTURE;
      // without either, the snapshot grid is hidden.
      PackageManager pm = getPackageManager();
      if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> list =
                pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        cameraavailable = list.size() > 0;
      } else {
        cameraavailable = false;
      }
      camerachecked = true;
    }
    GridLayout picslayout = (GridLayout) findViewById(R.id.gridLayout_wpview_snapshots);
    // Registered before any thumbnails are added, so the first layout pass sizes them all to the
    // cell width.
    registerLayoutListener(picslayout);

    // Creates the shared picture folder on first use.
    if (! SNAPSHOT_DIR.exists())
      SNAPSHOT_DIR.mkdirs();
    // Camera existence handling
    if (cameraavailable) {
      // Display existing pictures and append camera button for taking more pictures
      String[] tnfiles = SNAPSHOT_DIR.list(new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            // The "_" after the id stops waypoint 1 from matching files of waypoint 12, since
            // "tn12_..." does not start with "tn1_".
            if (filename.startsWith("tn" + data.id + "_"))
              return true;
            return false;
        }
      });
      
      // Add thumbnails for all existing pictures for this waypoint
      if (tnfiles != null) {
        // list() returns null when the folder cannot be read, and then no thumbnails appear.
        for (int i=0; i<tnfiles.length; ++i) {
          Bitmap tnpic = BitmapFactory.decodeFile(new File(SNAPSHOT_DIR, tnfiles[i]).getAbsolutePath());
          // substring(2) drops the "tn" prefix and ".jpg" restores the extension, pairing each
          // thumbnail with its full photo.
          addThumbnail(picslayout, tnpic, new File(SNAPSHOT_DIR, tnfiles[i].substring(2) + ".jpg"));
        }
      }
      
      ImageButton newsnapshot = (ImageButton) findViewById(R.id.imageButton_newsnapshot);
      // create snapshot-action listener for camera button
      newsnapshot.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // NOTE: no check for camera-apps existence needed since this listener is only set
          // if there is a camera app.
          // Determine file name and file object for the picture
          String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
          // The photo name is the waypoint id, "_", a local-time timestamp down to the second, "!"
          // and a random UUID, then ".jpg"; the id prefix is what the thumbnail filter matches.
          WaypointViewActivity.this.capturefile = new File(SNAPSHOT_DIR.getAbsolutePath(), data.id + "_" + timeStamp + "!" + UUID.randomUUID().toString() + ".jpg");
          
          // Create and call Intent for taking a picture
          Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(WaypointViewActivity.this.capturefile));
          // The request code must match the one checked in onActivityResult.
          startActivityForResult(takePictureIntent, 12345);
        }
      });
    } else {
      // Don't show the grid layout of pictures since there is no camera
      picslayout.setVisibility(View.GONE);
    }
  }
}
