/*
 * Declares callbacks that receive lists of strings added or removed.
 */
package app.callback;

import java.util.ArrayList;

public interface ListCallback
{
    void onItemsAdded(ArrayList<String> items);
    void onItemsRemoved(ArrayList<String> items);
}
