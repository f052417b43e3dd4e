/*
 * Shows a dialog where the user names the current page and saves it as a bookmark tied to a
 * newspaper, inserting one row through the app's content provider. The name field starts with the
 * given title. OK strips the mobilizer prefix from the URL, stores the name, newspaper name,
 * mobilizer and URL, then shows a confirmation toast. When the host activity is an
 * AlertDialogActivity, OK, Cancel and cancelling the dialog each finish it.
 */
package se.welriro.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obvovia.uk.newspaper.paid.R;

import se.welriro.WebViewActivity;
import se.welriro.customtabs.AlertDialogActivity;
import se.welriro.data.Newspaper;
import se.welriro.database.MyContentProvider;

public class DialogHandler
{
    public static void addBookmarkDialog(final Activity activity, String title, final String url, final Newspaper selectedNewspaper )
    {

        // Inflated without a parent because the AlertDialog attaches the view itself. The same
        // view is captured by the OK listener to read the typed name.
        final View alertDialogView = LayoutInflater.from( activity ).inflate(R.layout.add_bookmark_dialog, null);
        final EditText editText = (EditText) alertDialogView.findViewById(R.id.name_edit);
        editText.setText( title );

        //Alertdialog
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder( activity )
                .setTitle( activity.getString(R.string.add_bookmark) )
                .setView(alertDialogView)
                .setPositiveButton( activity.getString(android.R.string.ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton )
                    {
                        // The name is read when OK is clicked, not when the dialog opens, so the
                        // user's edits are used. An empty field stores and toasts an empty name.
                        EditText dialogEditText = (EditText) alertDialogView.findViewById(R.id.name_edit);

                        //check if the url was used to load the gwt-mobilised site -> remove google wrap
                        String f_url = url;
                        // Only this exact prefix is stripped, so prefix + X is stored as X
                        // URL-decoded.
                        if( url.startsWith( WebViewActivity.MOBILIZER_URL ) )
                        {
                            f_url = Uri.decode( f_url.substring( WebViewActivity.MOBILIZER_URL.length() ) );
                        }

                        ContentValues values = new ContentValues();
                        values.put( "bookmark_name", dialogEditText.getText().toString() );
                        // selectedNewspaper is first dereferenced here, so a null newspaper fails
                        // only when OK is pressed, not when the dialog is built.
                        values.put( "name", selectedNewspaper.getName() );
                        values.put( "mobilizer", selectedNewspaper.getMobilizer() );
                        values.put( "url", f_url );

                        // The insert result is not checked, so the toast below shows whether or
                        // not a row was actually added.
                        activity.getContentResolver().insert( MyContentProvider.CONTENT_URI_BOOKMARKS, values );
                        String message = (dialogEditText.getText().toString() + " " + activity.getString(R.string.added_to_bookmarks));
                        Toast.makeText( activity, message , Toast.LENGTH_SHORT ).show();

                        //if the dialog was shown by an AlertDialogActivity, close that activity as well
                        if( activity instanceof AlertDialogActivity )
                        {
                            // Runs after the insert and toast so that they complete before the
                            // host activity closes.
                            activity.finish();
                        }
                    }
                })
                .setNegativeButton( activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton )
                    {
                        if( activity instanceof AlertDialogActivity )
                        {
                            activity.finish();
                        }
                    }
                } );

        //Alertdialog listener
        alertDialog.setOnCancelListener( new android.content.DialogInterface.OnCancelListener()
        {
            // Back press or a tap outside the dialog fires neither button listener, only this one.
            // Without it a host AlertDialogActivity would stay open with no dialog.
            public void onCancel( DialogInterface arg0 )
            {
                if( activity instanceof AlertDialogActivity )
                {
                    activity.finish();
                }
            }
        } );

        alertDialog.create().show();
    }
}
