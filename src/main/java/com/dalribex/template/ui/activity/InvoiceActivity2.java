/*
 * Lists a customer's orders that can be invoiced, page by page. The user ticks rows, the screen
 * totals their cost, and the chosen order ids and total go to ApplyInvoiceActivity. loadInvoices
 * sends a paged request through InvoiceFirstListModel, and loadNetData takes the reply under the
 * request code R.layout.activity_invoice2 and flattens it into invoiceItems. InvoiceListAdapter
 * holds that same list and keeps the ticked positions, which updateTotal and the select-all
 * handler turn into the money shown in tvTotalMoney. Pull-down, onResume and the
 * apply_invoice_back event all restart from page 1, which builds a fresh adapter and clears the
 * selection.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.InvoiceNewListBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.InvoiceFirstListModel;
import com.dalribex.template.utils.AppUtils;
import com.dalribex.template.utils.RequestSigner;
import com.spi.library.Activity.SPIBaseActivity;
import com.spi.library.util.AppLog;
import com.spi.library.view.NoDataView;
import com.spi.library.view.pulltorefresh.PullToRefreshBase;
import com.spi.library.view.pulltorefresh.PullToRefreshListView;

import commonlibrary.net.NetCallback;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the back and history views, and as the NetCallback that
 * receives the invoice list reply.
 */
public class InvoiceActivity2 extends BaseActivity implements View.OnClickListener, NetCallback {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvTitleRight;
    private TextView tvBillAmount;
    private PullToRefreshListView refreshListView;
    private NoDataView noDataView;
    private InvoiceListAdapter adapter;
    private TextView tvTotalMoney;
    private Button nextButton;
    private ImageView ivSelectAll;
    /**
     * Flat list of order rows from every loaded page; the adapter holds this same list object, and
     * selected positions index into it.
     */
    private List<InvoiceNewListBean.DataBean.InvoiceListBean.ListBean> invoiceItems = new ArrayList<>();
    /**
     * Set to 1 after select-all has ticked every row and 0 otherwise; a page-1 reload sets it back
     * to 0.
     */
    private int allSelected = 0;
    /**
     * The 1-based page of the last request; pull-up increments it before loading, and a failed
     * later page decrements it again.
     */
    private int pageNumber = 1;
    /**
     * Ticked order ids joined with "&", built just before the apply screen opens.
     */
    private String orderIds;
    /**
     * Set to 1 once the user pulls down, which hides the loading dialog for page-1 loads until
     * onStop sets it back to 0.
     */
    private int pullRefreshing = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindView, which looks up every widget with findViewById on
        // this activity; bindView does not use its view argument.
        setContentView(R.layout.activity_invoice2);
        setTitleBarVisibility(View.GONE);
        bindView(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads from page 1, so the list and the selection are rebuilt
        // rather than kept.
        pageNumber = 1;
        loadInvoices(pageNumber);
    }

    private void loadInvoices(int pageNumber) {
        RequestMap map = new RequestMap();

        // only show the loading dialog for the first page when not pulled to refresh
        if (pageNumber == 1 && pullRefreshing == 0) {
            // Example: a pull-down sets pullRefreshing to 1, so that page-1 request shows no
            // dialog; an onResume load after onStop has reset the flag shows one.
            map.setShowNetDialog(this);
        }

        map.put("customerId", UserPrefs.getCustomerId());
        // sign is called while the map holds only customerId; pageNumber and pageSize are put in
        // afterwards.
        String token = RequestSigner.sign("/customerInvoice/invoiceQuery", map);
        map.put("token", token);
        map.put("pageNumber",pageNumber + "");
        map.put("pageSize","10");
        // The layout id also serves as the request code, and loadNetData handles only replies that
        // carry it.
        new InvoiceFirstListModel(this, map, R.layout.activity_invoice2);
    }

    /**
     * Receives a string type; only "apply_invoice_back" reloads page 1 and sets the shown total to
     * zero.
     */
    public void onEventMainThread(String type) {
        if (type.equals("apply_invoice_back")) {
            AppLog.d("tttt", "发票申请");
            pageNumber = 1;
            loadInvoices(pageNumber);
            // With the total set to "0.00", the check below takes the gray branch.
            tvTotalMoney.setText("0.00");
            if (tvTotalMoney.getText().toString().trim().equals("0.0") || tvTotalMoney.getText().toString().trim().equals("0.00")) {
                nextButton.setBackgroundColor(getResources().getColor(R.color.background_gray_color));
            } else {
                nextButton.setBackgroundColor(getResources().getColor(R.color.main_color));
            }
        }
    }

    @Override
    public void loadNetData(Object model, int requestCode) {
        // Replies under any other request code are ignored.
        if (requestCode == R.layout.activity_invoice2) {
            // The dialog is dismissed whether or not this load showed one.
            dismissDialog();
            InvoiceNewListBean invoiceNewListBean = (InvoiceNewListBean) model;

            // Only code "10000" counts as success; any other code goes to the last branch.
            if ("10000".equals(invoiceNewListBean.getCode())) {
                refreshListView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);

                if (invoiceNewListBean != null) {
                    // The reply groups rows under several lists, which are joined in order into
                    // one list, so positions run across the groups.
                    List<InvoiceNewListBean.DataBean.InvoiceListBean> invoiceList = invoiceNewListBean.getData().getInvoiceList();
                    List<InvoiceNewListBean.DataBean.InvoiceListBean.ListBean> mData=new ArrayList<>();
                    for (int i=0;i<invoiceList.size();i++){
                        mData.addAll(invoiceList.get(i).getList());
                    }
                    if (mData != null && mData.size() > 0) {
                        // On later pages these rows are added to the list the adapter already
                        // holds, so a notify is enough to show them.
                        invoiceItems.addAll(mData);
                        if (pageNumber == 1) {
                            // Page 1 replaces the list with just this page, and the new adapter
                            // below starts with an empty selection.
                            invoiceItems.clear();
                            invoiceItems.addAll(mData);
                            adapter = new InvoiceListAdapter(invoiceItems);
                            refreshListView.setAdapter(adapter);
                            // the new adapter has nothing selected
                            allSelected = 0;
                            ivSelectAll.setImageResource(R.drawable.icon_unselected);
                            // The total and the button colour are reset together, because the old
                            // ticked positions no longer exist.
                            tvTotalMoney.setText("0.00");
                            nextButton.setBackgroundColor(getResources().getColor(R.color.background_gray_color));
                            refreshListView.onRefreshComplete();
                            adapter.notifyDataSetChanged();
                        } else {
                            // A later page can arrive before any adapter exists; in that case one
                            // is made over the whole list.
                            if (adapter == null) {
                                adapter = new InvoiceListAdapter(invoiceItems);
                                refreshListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            refreshListView.onRefreshComplete();
                        }
                    } else {
                        // Stops the refresh spinner before choosing between the empty view and a
                        // toast.
                        refreshListView.onRefreshComplete();
                        // Example: an empty page 1 shows the no-data view, while an empty page 3
                        // keeps the loaded rows and only shows a toast.
                        if (pageNumber == 1) {
                            invoiceItems.clear();
                            refreshListView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            toast("无更多发票数据");
                        }
                    }
                } else {
                    refreshListView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                // A failed request still ends the pull animation, so the list is not left
                // spinning.
                refreshListView.onRefreshComplete();
                if (pageNumber == 1) {
                    refreshListView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    // 该页未取到，下次上拉重取
                    pageNumber--;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the pull flag so the next load from onResume shows the loading dialog again.
        pullRefreshing = 0;
    }

    @Override
    public void bindView(View view) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title_top);
        tvTitle.setText(getString(R.string.text_user_invoice));
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        tvTitleRight.setText(R.string.make_out_invoice_history);
        tvTitleRight.setOnClickListener(this);
        // Shows the amount stored under "billAmount" inside the bracketed label.
        tvBillAmount=(TextView)findViewById(R.id.txt_kekai_jine);
        String billAmount = UserPrefs.getString("billAmount");
        tvBillAmount.setText("(满" + billAmount + "包邮)");
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_invoice);
        noDataView = (NoDataView) findViewById(R.id.ndv_invoice_nodata);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which fetches the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullRefreshing = 1;
                pageNumber = 1;
                loadInvoices(pageNumber);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, so loadNetData reads the page it asked
                // for from the shared field.
                pageNumber++;
                loadInvoices(pageNumber);
            }
        });
        tvTotalMoney = (TextView) findViewById(R.id.txt_total_money);
        nextButton = (Button) findViewById(R.id.btn_next_to_kaipiao);
        // The button is never disabled; only its colour shows whether the total text reads "0.0"
        // or "0.00".
        if (tvTotalMoney.getText().toString().trim().equals("0.0") || tvTotalMoney.getText().toString().trim().equals("0.00")) {
            nextButton.setBackgroundColor(getResources().getColor(R.color.background_gray_color));
        } else {
            nextButton.setBackgroundColor(getResources().getColor(R.color.main_color));
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network nothing is sent and a toast is shown.
                if (!SPIBaseActivity.isNetworkAvailable(getApplicationContext())){
                    toast(R.string.comm_net_unavailable);
                    return;
                }
                // With no rows or no ticked rows, the click does nothing.
                if (invoiceItems.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    if (adapter.selectedPositions.size() > 0) {
                        // Ids follow the order in which rows were ticked. Example: row 2 (id X)
                        // ticked before row 0 (id Y) gives "X&Y"; "&" goes only between ids, never
                        // after the last.
                        for (int i = 0; i < adapter.selectedPositions.size(); i++) {
                            int index = adapter.selectedPositions.get(i);
                            InvoiceNewListBean.DataBean.InvoiceListBean.ListBean listBean = invoiceItems.get(index);
                            String id = listBean.getOrderId();
                            sb.append(id);
                            if (i < adapter.selectedPositions.size() - 1) {
                                sb.append("&");
                            }
                        }
                        orderIds = sb.toString();
                        AppLog.d("tttt", orderIds + "订单id");
                        Intent intent = new Intent(InvoiceActivity2.this, ApplyInvoiceActivity.class);
                        // The total is passed as the shown text, not worked out again.
                        intent.putExtra("fapiao_jine", tvTotalMoney.getText().toString().trim());
                        intent.putExtra("orderid", orderIds);
                        // REORDER_TO_FRONT brings a running ApplyInvoiceActivity to the front
                        // instead of starting another.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                }
            }
        });
        ivSelectAll = (ImageView) findViewById(R.id.img_select_all);
        ivSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (invoiceItems != null && invoiceItems.size() > 0) {
                    // Works as a toggle: the first tap ticks every row and the second clears them
                    // all.
                    if (allSelected == 0) {
                        allSelected = 1;
                        if (adapter != null) {
                            // Clearing first keeps a position from being added twice when some
                            // rows were already ticked by hand.
                            adapter.clearSelection();
                            double total = 0.00;
                            for (int i = 0; i < invoiceItems.size(); i++) {
                                adapter.selectPosition(i);
                                adapter.notifyDataSetChanged();
                                // Example: costs 12.5, 7.5 and 30 give 50.0, which formatMoney
                                // turns into the shown text.
                                total += invoiceItems.get(i).getOrderCost();
                            }
                            tvTotalMoney.setText(AppUtils.formatMoney(total));
                            ivSelectAll.setImageResource(R.drawable.icon_selected);
                        }
                    } else {
                        allSelected = 0;
                        if (adapter != null) {
                            adapter.clearSelection();
                            adapter.notifyDataSetChanged();
                            tvTotalMoney.setText("0.00");
                            ivSelectAll.setImageResource(R.drawable.icon_unselected);
                        }
                    }
                } else {
                    toast("没有可开具的发票");
                }
                // Runs on every tap, including the empty-list toast case, so the colour always
                // matches the text.
                if (tvTotalMoney.getText().toString().trim().equals("0.0") || tvTotalMoney.getText().toString().trim().equals("0.00")) {
                    nextButton.setBackgroundColor(getResources().getColor(R.color.background_gray_color));
                } else {
                    nextButton.setBackgroundColor(getResources().getColor(R.color.main_color));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Views are compared by identity; clicks on any other view are ignored.
        if (v == ivBack) {
            finish();
        } else if (v == tvTitleRight) {
            gotoActivity(InvoiceHistoryActivity.class);
        }
    }

    /**
     * Adapter over the shared list. The selection is kept as positions, not order ids, so it holds
     * only until the list is replaced.
     */
    private class InvoiceListAdapter extends BaseAdapter {

        final int typeCount = 2;
        final int TYPE_MONTH_HEADER = 0;
        final int TYPE_ITEM = 1;

        /**
         * Positions in the order the user ticked them; the next button joins ids in this same
         * order.
         */
        private List<Integer> selectedPositions;

        private List<InvoiceNewListBean.DataBean.InvoiceListBean.ListBean> items = new ArrayList<>();

        public InvoiceListAdapter(List<InvoiceNewListBean.DataBean.InvoiceListBean.ListBean> items) {
            // Keeps the caller's list reference, so rows the activity adds appear after
            // notifyDataSetChanged.
            this.items = items;
            selectedPositions = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public void selectPosition(int position) {
            selectedPositions.add(position);
        }

        /**
         * Because position is an Integer, remove(Object) drops that value rather than the element
         * at that index.
         */
        public void deselectPosition(Integer position) {
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(position);
            }
        }

        public void clearSelection() {
            selectedPositions.clear();
        }

        public boolean isPositionSelected(int position) {
            return selectedPositions.contains(position);
        }

        @Override
        public Object getItem(int position) {
            // Returns no item; the click handlers read invoiceItems by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values getItemViewType returns, or ListView could pass back a
            // recycled row with the other layout.
            return typeCount;
        }

        // a row shows the month header when it starts a new month
        @Override
        public int getItemViewType(int position) {
            // Example: months M1, M1, M2 give header, item, header; row 0 always starts a group.
            if (position == 0) {
                return TYPE_MONTH_HEADER;
            } else {
                InvoiceNewListBean.DataBean.InvoiceListBean.ListBean item = items.get(position);
                InvoiceNewListBean.DataBean.InvoiceListBean.ListBean previous = items.get(position - 1);
                if (item.getMonth().equals(previous.getMonth())) {
                    return TYPE_ITEM;
                } else {
                    return TYPE_MONTH_HEADER;
                }
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The type decides which layout is inflated, and ListView recycles views only within a
            // type, so the holder cast matches the layout.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case TYPE_MONTH_HEADER:
                    ViewHolder viewHolder = null;
                    if (convertView == null) {
                        viewHolder = new ViewHolder();
                        convertView = LayoutInflater.from(InvoiceActivity2.this).inflate(R.layout.item_invoice_one, parent, false);
                        viewHolder.monthText = (TextView) convertView.findViewById(R.id.txt_fapiao_month);
                        viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.img_check_box);
                        viewHolder.carInfoText = (TextView) convertView.findViewById(R.id.txt_car_no_and_type);
                        viewHolder.startTimeText = (TextView) convertView.findViewById(R.id.txt_car_first_time);
                        viewHolder.endTimeText = (TextView) convertView.findViewById(R.id.txt_car_end_time);
                        viewHolder.payMoneyText = (TextView) convertView.findViewById(R.id.txt_car_pay_money);

                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }
                    // The image is reset to unselected first, because a recycled row keeps the
                    // image of the row it last showed.
                    viewHolder.checkBox.setImageResource(R.drawable.icon_unselected);
                    if (selectedPositions.contains(position)) {
                        viewHolder.checkBox.setImageResource(R.drawable.icon_selected);
                    }

                    // The listener is set on every bind so it captures this row's current
                    // position, not the one the view was first made for.
                    viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isPositionSelected(position)) {
                                deselectPosition(position);
                            } else {
                                selectPosition(position);
                            }
                            // Works the total out again from all ticked positions rather than
                            // adding or taking away one cost.
                            updateTotal(selectedPositions);
                            if (tvTotalMoney.getText().toString().trim().equals("0.0") || tvTotalMoney.getText().toString().trim().equals("0.00")) {
                                nextButton.setBackgroundColor(getResources().getColor(R.color.background_gray_color));
                            } else {
                                nextButton.setBackgroundColor(getResources().getColor(R.color.main_color));
                            }
                            // Redraws the rows so each tick image matches selectedPositions.
                            notifyDataSetChanged();
                        }
                    });
                    viewHolder.monthText.setText(items.get(position).getMonth());
                    viewHolder.carInfoText.setText(items.get(position).getModelName() + "/" + items.get(position).getPlateNumber());
                    viewHolder.startTimeText.setText(items.get(position).getChargingStartDate());
                    viewHolder.endTimeText.setText(items.get(position).getPaymentDate());
                    // Shows the raw cost after "¥"; only the total goes through formatMoney.
                    viewHolder.payMoneyText.setText("¥" + items.get(position).getOrderCost());
                    break;
                case TYPE_ITEM:
                    ViewHolder viewHolder1 = null;
                    if (convertView == null) {
                        viewHolder1 = new ViewHolder();
                        convertView = LayoutInflater.from(InvoiceActivity2.this).inflate(R.layout.item_invoice_two, parent, false);
                        // This row layout has no month text, so monthText stays null in these
                        // holders.
                        viewHolder1.checkBox = (ImageView) convertView.findViewById(R.id.img_check_box);
                        viewHolder1.carInfoText = (TextView) convertView.findViewById(R.id.txt_car_no_and_type);
                        viewHolder1.startTimeText = (TextView) convertView.findViewById(R.id.txt_car_first_time);
                        viewHolder1.endTimeText = (TextView) convertView.findViewById(R.id.txt_car_end_time);
                        viewHolder1.payMoneyText = (TextView) convertView.findViewById(R.id.txt_car_pay_money);

                        convertView.setTag(viewHolder1);
                    } else {
                        viewHolder1 = (ViewHolder) convertView.getTag();
                    }
                    // Same reset for recycled rows as in the header branch.
                    viewHolder1.checkBox.setImageResource(R.drawable.icon_unselected);
                    if (selectedPositions.contains(position)) {
                        viewHolder1.checkBox.setImageResource(R.drawable.icon_selected);
                    }

                    viewHolder1.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isPositionSelected(position)) {
                                deselectPosition(position);
                            } else {
                                selectPosition(position);
                            }
                            // Uses the same total and colour step as the header branch, so both
                            // row kinds keep the button in step.
                            updateTotal(selectedPositions);
                            if (tvTotalMoney.getText().toString().trim().equals("0.0") || tvTotalMoney.getText().toString().trim().equals("0.00")) {
                                nextButton.setBackgroundColor(getResources().getColor(R.color.background_gray_color));
                            } else {
                                nextButton.setBackgroundColor(getResources().getColor(R.color.main_color));
                            }
                            notifyDataSetChanged();
                        }
                    });
                    viewHolder1.carInfoText.setText(items.get(position).getModelName() + "/" + items.get(position).getPlateNumber());
                    viewHolder1.startTimeText.setText(items.get(position).getChargingStartDate());
                    viewHolder1.endTimeText.setText(items.get(position).getPaymentDate());
                    viewHolder1.payMoneyText.setText("¥" + items.get(position).getOrderCost());
                    break;
            }
            return convertView;
        }

        /**
         * One holder class serves both layouts; fields that a layout lacks stay null.
         */
        class ViewHolder {
            TextView monthText;
            ImageView checkBox;
            TextView carInfoText;
            TextView startTimeText;
            TextView endTimeText;
            TextView payMoneyText;
        }

    }

    /**
     * Sums getOrderCost over each ticked position in invoiceItems, so every position must be a
     * valid index into the current list.
     */
    private void updateTotal(List<Integer> selectedPositions) {

        double totalMoney = 0.00;
        // An empty selection ends with formatMoney(0.00) as the shown total.
        if (selectedPositions.size() > 0) {
            for (int i = 0; i < selectedPositions.size(); i++) {
                int index = selectedPositions.get(i);
                totalMoney += invoiceItems.get(index).getOrderCost();
            }
            tvTotalMoney.setText(AppUtils.formatMoney(totalMoney));
        } else {
            tvTotalMoney.setText(0.0 + "");
            tvTotalMoney.setText(AppUtils.formatMoney(0.00));
        }
    }
}
