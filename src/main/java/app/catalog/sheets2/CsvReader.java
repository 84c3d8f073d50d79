/*
 * Reads CSV text from an InputStream into a list of string arrays, one array per line. loadRows
 * stores the stream, starts an AsyncTask whose background step calls readRows, and blocks on get()
 * until the rows are ready. The task's pre and post steps show and hide a shared progress dialog
 * on the UI thread through MainActivity.instance. The static parseCsvLine splits each line,
 * handling a separator, a quote character and doubled quotes. A read failure is caught inside the
 * task and reaches the caller as an ExecutionException.
 */
package app.catalog.sheets2;

import android.os.AsyncTask;
import android.util.Log;

import app.importexport.ProductImportFragment;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class CsvReader
{
    // SOF Private Members
    private InputStream stream;
    // EOF Private Members

    // SOF Helpers
    private ArrayList<String[]> readRows() {

        final ArrayList<String[]> list = new ArrayList<>();

        // readLine strips line endings, so each physical line is parsed alone and a quoted value
        // containing a line break is split across two rows.
        final BufferedReader br = new BufferedReader(new InputStreamReader(stream));

        try {
            String line;

            while ((line = br.readLine()) != null){
                final List<String> items = parseCsvLine(line, ',', '"');
                final String[] itemsArray = items.toArray(new String[items.size()]);
                list.add(itemsArray);
            } // EOF While
        }
        catch (IOException e) {
            final String message = "Error in reading CSV file: " + e;
            // Wrapping it as a RuntimeException lets the failure leave readRows unchecked;
            // CsvLoadTask catches it and keeps it in error.
            throw new RuntimeException(message);
        }
        finally {
            try {
                // Runs after success or failure; an exception thrown here from finally replaces
                // any earlier read exception.
                stream.close();
            } catch (IOException e) {
                final String message = "Error while closing input stream: " + e;
                throw new RuntimeException(message);
            }
        }
        return list;
    }

    private void showProgress()
    {
        // runOnUiThread lets this be called from any thread, because the dialog has to be touched
        // on the UI thread; MainActivity.instance and ProductImportFragment.progressDialog must be
        // non-null when the Runnable runs.
        MainActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ProductImportFragment.progressDialog.show();
            }
        });
    }
    // EOF Helpers

    public ArrayList<String[]> loadRows(InputStream ios) throws InterruptedException, ExecutionException
    {
        // Input Stream for reading CSV File
        stream = ios;

        final CsvLoadTask task = new CsvLoadTask();
        // get() blocks the calling thread until doInBackground returns, and yields either the
        // parsed rows or the task's starting empty list.
        final ArrayList<String[]> result = task.execute().get();
        if (task.error != null)
        {
            // Rethrowing the stored cause means callers see a failed read as an exception rather
            // than as an empty result.
            throw new ExecutionException(task.error);
        }
        return result;
    }

    private void hideProgress()
    {
        MainActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ProductImportFragment.progressDialog.hide();
            }
        });
    }


    private class CsvLoadTask extends AsyncTask<Void, Void, ArrayList<String[]>>
    {
        /**
         * Starts empty and is replaced only when readRows returns, so after a failed read the task
         * hands back an empty list.
         */
        ArrayList<String[]> rows = new ArrayList<>();

        /**
         * Set when the read fails, so loadRows can report it to the caller.
         */
        Exception error;

        protected ArrayList<String[]> doInBackground(Void... params)
        {
            try
            {
               rows = readRows();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                error = e;
            }
            return rows ;
        }

        @Override
        protected void onPreExecute()
        {
            showProgress();
        }

        @Override
        protected void onPostExecute(ArrayList<String[]> result)
        {
            Log.d("result",""+result);
            hideProgress();
        }
    }

    // EOF Asynchronous Task

    public static List<String> parseCsvLine(String str, char separator, char quote) {
        /**
         * str - which contains comma separated values
         * separator - a comma by default
         * quote - in case in the values contain commas. which is default to double quotes
         */

        // defaulting
        List<String> result = new ArrayList<String>();
        // Null or empty input gives an empty list; any other input yields at least one token,
        // because the last token is added after the loop.
        if(str== null || str.isEmpty()){
            return result;
        }
        // A space in either argument means the default, so a space itself can't serve as separator
        // or quote.
        if(quote==' '){
            quote = '"';
        }
        if(separator==' '){
            separator = ',';
        }

        // parsing
        char[] chars = str.toCharArray();

        // inQuotes marks being inside a quoted section, started marks that the current token has
        // had quoted content, and quoted limits literal double quotes when another quote character
        // is in use.
        boolean inQuotes = false;
        StringBuffer sb = new StringBuffer();
        boolean started = false;
        boolean quoted = false;
        for(char c : chars){

            if(inQuotes){
                started = true;
                if(c==quote){
                    inQuotes = false;
                    quoted =  false;
                }else{
                    // With a custom quote character, only the first double quote in each quoted
                    // section is kept; later ones are dropped until the section closes.
                    if(c=='"'){
                        if(!quoted){
                            sb.append(c);
                            quoted = true;
                        }
                    }else{
                        sb.append(c);
                    }
                }
            }else{
                // For x,"a""b": x is added, the first quote opens a section, a is appended, the
                // second quote closes it, the third reopens it and, since started is true, appends
                // a literal quote, then b follows, giving the tokens x and a"b.
                if(c==quote){
                    inQuotes = true;
                    if(started){
                        // if this is the second quote in a value, add a quote
                        // this is for the double quote in the middle of a value
                        sb.append('"');
                    }
                }else if(c==separator){
                    // A separator ends a token only outside quotes, so a,"b,c",d gives the three
                    // tokens a, b,c and d, and a trailing separator adds a final empty token.
                    result.add(sb.toString());

                    sb = new StringBuffer(); // start work on next token
                    started = false;
                }else if(c=='\r'){
                    //ignore CR characters
                    continue;
                }else if(c=='\n'){
                    //the end, break!
                    break;
                }else{
                    sb.append(c);
                }
            }
        }
        // Also runs after a newline break, so text before the newline is kept as the last token
        // and anything after it is dropped; inside quotes CR and LF are appended like other
        // characters.
        result.add(sb.toString());

        return result;
    }
}
