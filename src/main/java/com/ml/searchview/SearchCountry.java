/*
 * Fills a list with the country rows from resources and narrows it as the user types. A tap hands
 * the text after the row's last '+' back to the caller through setResult and closes the screen.
 * Every view and the array are looked up by name, so the layout and array must exist in the app's
 * resources.
 */
package com.ml.searchview;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.melredor.sdk.utils.ResourceHelper;
import com.solnomex.account.MLbaseActivity;

/**
 * Country picker: rows "Name +code" from R.array.hw_countries, filtered by the search field.
 * Returns the picked code (digits only) as extra "countryCode".
 */
public class SearchCountry extends MLbaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_search_country"));
        // simple_list_item_1 shows each row as a single line of text; the adapter also supplies
        // the filter used below.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(ResourceHelper.getIdentifier(this, "R.array.hw_countries")));
        ListView list = (ListView) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_search_list"));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads from the filtered rows, so the position matches the row shown
                // after filtering.
                String row = adapter.getItem(position);
                // Example: "Russia +7" gives "7"; a row with no '+' has lastIndexOf -1, so the
                // whole row is returned.
                setResult(RESULT_OK, new Intent().putExtra("countryCode", row.substring(row.lastIndexOf('+') + 1)));
                finish();
            }
        });
        EditText input = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_search_input"));
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Filtering runs asynchronously, and ArrayAdapter keeps rows whose text, or any
                // word in it, starts with the typed text, ignoring case.
                adapter.getFilter().filter(s);
            }
        });
    }
}
