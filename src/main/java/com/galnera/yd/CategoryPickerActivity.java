/*
 * A screen for picking a category, then a company in that category, then a product from that
 * company. launchType holds the current level. Each tap stores the picked item, moves launchType
 * up one level and reloads the list from the server, filtered by the earlier pick. A failed load
 * moves launchType back down. The adapter reads both launchType and dataItems, so the rows follow
 * whichever level and data are current. finish puts every pick made so far into the result intent.
 */
package com.galnera.yd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.model.Category;
import com.galnera.yd.net.responses.CategoriesResponse;
import com.galnera.yd.utils.ErrorResponseException;
import com.galnera.yd.utils.LogUtils;
import com.galnera.yd.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CategoryPickerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @InjectView(R.id.back)
    ImageView back;
    @InjectView(R.id.left_text)
    TextView leftText;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.right_image)
    ImageView rightImage;
    @InjectView(R.id.right_text)
    TextView rightText;
    @InjectView(R.id.list)
    ListView list;

    private List<Category> dataItems = new ArrayList<>();

    private CategoryAdapter adapter;

    /**
     * Read by the adapter, bindTitle and getServerData; it changes only in onItemClick and the two
     * failure paths.
     */
    private int launchType;

    /**
     * The levels have consecutive values, so launchType++ moves from categories to companies to
     * products.
     */
    public static final int LAUNCH_TYPE_CATEGORIES = 0;
    public static final int LAUNCH_TYPE_COMPANIES = 1;
    public static final int LAUNCH_TYPE_PRODUCTS = 2;

    /**
     * Each pick narrows the next level's request: category supplies category_id and company
     * supplies company_id. finish returns whichever picks are not null.
     */
    private Category category;
    private Category company;
    private Category product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.picker_activity);
        ButterKnife.inject(this);
        // When the intent has no launch_type extra, the screen starts at the category level.
        launchType = getIntent().getIntExtra("launch_type", LAUNCH_TYPE_CATEGORIES);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new CategoryAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        bindTitle();
        getServerData();
    }

    /**
     * The title is set only here, so it changes only after a response arrives. A value outside the
     * three levels leaves the title unchanged.
     */
    private void bindTitle() {
        switch (launchType) {
            case LAUNCH_TYPE_CATEGORIES:
                title.setText(R.string.select_category);
                break;
            case LAUNCH_TYPE_COMPANIES:
                title.setText(R.string.select_company);
                break;
            case LAUNCH_TYPE_PRODUCTS:
                title.setText(R.string.select_product);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d("onItemClick, launchType is " + launchType);
        switch (launchType) {
            case LAUNCH_TYPE_CATEGORIES:
                // The level is raised before loading so that getServerData builds the company
                // request with this category's id.
                category = dataItems.get(position);
                launchType++;
                getServerData();
                break;
            case LAUNCH_TYPE_COMPANIES:
                company = dataItems.get(position);
                launchType++;
                getServerData();
                break;
            case LAUNCH_TYPE_PRODUCTS:
                product = dataItems.get(position);
                // finish sets the result again with the picks attached, and with RESULT_OK because
                // product is now set.
                setResult(RESULT_OK);
                CategoryPickerActivity.this.finish();
                break;
        }
    }

    private class CategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataItems.size();
        }

        @Override
        public Category getItem(int position) {
            return dataItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.picker_list_item, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            LogUtils.d("getView, item is " + getItem(position));
            // Categories and products are labelled by name, companies by title.
            if (launchType == LAUNCH_TYPE_CATEGORIES ||
                launchType == LAUNCH_TYPE_PRODUCTS) {
                textView.setText(getItem(position).name);
            } else if (launchType == LAUNCH_TYPE_COMPANIES) {
                textView.setText(getItem(position).title);
            }
            View view = convertView.findViewById(R.id.right_arrow);
            // The arrow is hidden on the product level because a tap there ends the screen instead
            // of opening a deeper list.
            view.setVisibility((launchType == LAUNCH_TYPE_PRODUCTS) ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }

    private void getServerData() {
        String url = "http://api.shop.example/goods";
        Map<String, String> params = new LinkedHashMap<>();
        String act = "category";
        if (launchType == LAUNCH_TYPE_COMPANIES) {
            act = "company";
            // With no category picked, the company request carries no category_id filter.
            if (category != null) {
                params.put("category_id", Integer.toString(category.id));
            }
        }
        if (launchType == LAUNCH_TYPE_PRODUCTS) {
            act = "product";
            if (company != null) {
                params.put("company_id", Integer.toString(company.id));
            }
        }
        // The level decides which list comes back, narrowed to the category or company picked.
        params.put("act", act);
        // The LinkedHashMap logs the parameters in the order they were added, with act last.
        for (String key : params.keySet()) {
            LogUtils.d(key + " : " + params.get(key));
        }
        GsonRequest<CategoriesResponse> request = new GsonRequest<>(
                url, Request.Method.POST, CategoriesResponse.class,
                true, params, new Response.Listener<CategoriesResponse>() {
            @Override
            public void onResponse(CategoriesResponse response) {
                dismissProgress();
                if (response.isSuccess()) {
                    // The adapter reads dataItems, so it is cleared and refilled in place rather
                    // than replaced.
                    List<Category> data = Arrays.asList(response.data);
                    dataItems.clear();
                    dataItems.addAll(data);
                } else {
                    Utils.showToast(response.msg);
                    // step back to the level that was shown before the failed load
                    launchType--;
                }
                // This runs on failure too. For example, a failed company load drops launchType
                // from 1 to 0, so the category rows already in dataItems show their name again
                // under the category title.
                adapter.notifyDataSetChanged();
                bindTitle();
            }
        }, mErrorListener);
        // Both the success listener and the error listener dismiss this progress indicator.
        showProgress();
        mQueue.add(request);
    }

    protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissProgress();
            // The level is lowered without refreshing the title or the list. Because the title
            // changes only after a response, it still matches the earlier level.
            launchType--;
            Throwable t = error.getCause();
            // A cause of ErrorResponseException carries a message from the server, which is shown;
            // any other failure shows a generic text.
            if (t instanceof ErrorResponseException) {
                Utils.showToast(error.getMessage());
            } else {
                Utils.showToast(R.string.generic_failure);
            }
        }
    };

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Only picks that were made are attached, so cancelling after choosing a category still
        // returns that category.
        if (category != null) {
            intent.putExtra("category", category);
        }
        if (company != null) {
            intent.putExtra("company", company);
        }
        if (product != null) {
            intent.putExtra("product", product);
        }
        // Leaving before a product is picked is a cancel.
        setResult(product != null ? RESULT_OK : RESULT_CANCELED, intent);
        super.finish();
    }
}
