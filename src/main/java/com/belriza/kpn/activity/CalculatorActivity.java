/*
 * Shows a loan calculator. Amount, duration and rate are picked from string-array resources
 * through single-select dialogs and parsed into the numeric fields. Each pick calls calculate,
 * which recomputes the per-period installment and the total and writes them into two styled text
 * views. onCreate must run initView before initValue, because initValue writes to the views that
 * initView looks up.
 */
package com.belriza.kpn.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.utils.DialogUtils;
import com.belriza.kpn.utils.TextViewUtils;

import java.text.DecimalFormat;

/**
 * 年化利率计算器
 */
public class CalculatorActivity extends BaseActivity implements View.OnClickListener {

    private TextView txtAmount;
    private TextView txtDuration;
    private TextView txtRate;

    private TextView txtMonthTotal;
    private TextView txtTotal;
   
    /**
     * Last string chosen in each dialog, passed back to DialogUtils as the current selection;
     * these stay null until the user picks, including after initValue sets the defaults.
     */
    private String selectedAmount = null;
    private String selectedDuration = null;
    private String selectedRate = null;
    
    /**
     * Numeric forms read by calculate; rateValue is a percentage, so 1 means 1%, and a zero in any
     * of the three makes calculate show 0.00 for both totals.
     */
    private int amountValue = 0;
    private int durationValue = 0;
    private double rateValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_calculator);
        addTitleView(true, null, getString(R.string.calculator_title));
        initView();
        initValue();
    }

    private void initValue() {
        amountValue = 1000;
        durationValue = 1;
        // The defaults match the texts set below; with them calculate shows 1010.00 per month and
        // 1010.00 in total.
        rateValue = 1;
        txtAmount.setText("1000.00");
        txtDuration.setText("1个月");
        txtRate.setText("1.00%");
        calculate();
    }

    private void initView() {
        txtAmount = (TextView) findViewById(R.id.amount_text);
        txtDuration = (TextView) findViewById(R.id.duration_text);
        txtRate = (TextView) findViewById(R.id.rate_text);
        txtMonthTotal = (TextView) findViewById(R.id.month_total);
        txtTotal = (TextView) findViewById(R.id.total);

        findViewById(R.id.amount_layout).setOnClickListener(this);
        findViewById(R.id.duration_layout).setOnClickListener(this);
        findViewById(R.id.rate_layout).setOnClickListener(this);
        
        TextView txtRateLabel = (TextView)findViewById(R.id.rate_label);
        SpannableString rateSpan = new SpannableString(txtRateLabel.getText());
        // Paints the label's first character transparent, so it still takes up space but is not
        // seen; the label text needs at least one character or setSpan throws.
        rateSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.transparent)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtRateLabel.setText(rateSpan);
        
        TextView txt1 = (TextView) findViewById(R.id.label_1);
        TextView txt2 = (TextView) findViewById(R.id.label_2);
        TextView txt3 = (TextView) findViewById(R.id.label_3);
        TextView txt4 = (TextView) findViewById(R.id.label_4);

        int foreColor = getResources().getColor(R.color.orange);
        TextViewUtils.setForegroundColor(txt1, txt1.getText().toString(), foreColor, 0, 1);
        
        SpannableString txt2Span = new SpannableString(txt2.getText().toString());
        txt2Span.setSpan(new ForegroundColorSpan(foreColor), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The ranges are character offsets into the layout's label texts, including the ones
        // passed to TextViewUtils below; if those strings change, the highlight lands on the wrong
        // characters or setSpan throws IndexOutOfBoundsException.
        txt2Span.setSpan(new ForegroundColorSpan(foreColor), 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt2.setText(txt2Span);
        
        TextViewUtils.setForegroundColor(txt3, txt3.getText().toString(), foreColor, 7, 11);
        TextViewUtils.setForegroundColor(txt4, txt4.getText().toString(), foreColor, 5, 10);
    }
    
    private void refreshTotal(TextView txt, int resId, double value) {
        String valueStr = "0.00";
        // Zero takes the literal 0.00 because the pattern #.00 has no required integer digit and
        // would format 0 as .00, just as 0.5 becomes .50.
        if (value != 0) {
            DecimalFormat format = new DecimalFormat("#.00");
            valueStr = format.format(value);
        }
        SpannableString rmbSpan = new SpannableString(getString(resId,
                valueStr));
        // The styling assumes the formatted value starts at offset 8 of the format string's
        // output; from there to the end the text is enlarged 1.2x and coloured orange.
        rmbSpan.setSpan(new RelativeSizeSpan(1.2f), 8,
                rmbSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rmbSpan.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.orange)), 8, rmbSpan.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt.setText(rmbSpan);
    }

    private void calculate() {
        if(amountValue == 0 || durationValue == 0 || rateValue == 0){
            refreshTotal(txtMonthTotal, R.string.calculator_month_total_format, 0);
            refreshTotal(txtTotal, R.string.calculator_total_format, 0);
            return;
        }
        
        // Equal-installment payment P = A·r·(1+r)^n / ((1+r)^n − 1), with r = rateValue/100 per
        // period and n = durationValue. For example, A=1000, r=0.01 and n=1 give
        // 1000·0.01·1.01/0.01 = 1010. The zero guard above keeps r=0 from producing 0/0 here.
        double monthValue = amountValue * (rateValue * 0.01 * Math.pow(1 + rateValue * 0.01, durationValue))
                / (Math.pow(1 + rateValue * 0.01, durationValue) - 1);
        // The total repaid is the installment times the number of periods, e.g. 1010 × 1 = 1010.
        double totalValue = monthValue * durationValue;
        refreshTotal(txtMonthTotal, R.string.calculator_month_total_format, monthValue);
        refreshTotal(txtTotal, R.string.calculator_total_format, totalValue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.amount_layout:
            DialogUtils.showSingleSelectDialog(this,
                    getResources().getStringArray(R.array.loan_amount),
                    selectedAmount, new DialogUtils.OnSingleSelectedListener() {

                        @Override
                        public void onSingleSelected(String str) {
                            txtAmount.setText(str);
                            selectedAmount = str;
                            // Strips the .00 and 元 parts, e.g. 1000.00 becomes 1000; an entry that
                            // leaves anything but an integer makes Integer.valueOf throw
                            // NumberFormatException.
                            amountValue = Integer.valueOf(str.replace(".00", "").replace("元", ""));
                            calculate();
                        }
                    });
            break;
        case R.id.duration_layout:
            DialogUtils.showSingleSelectDialog(this,
                    getResources().getStringArray(R.array.loan_duration),
                    selectedDuration, new DialogUtils.OnSingleSelectedListener() {

                        @Override
                        public void onSingleSelected(String str) {
                            txtDuration.setText(str);
                            selectedDuration = str;
                            // Removes the each_month string resource from the entry and parses
                            // what remains as the number of periods.
                            durationValue = Integer.valueOf(str.replace(getString(R.string.each_month), ""));
                            calculate();
                        }
                    });
            break;
        case R.id.rate_layout:
            DialogUtils.showSingleSelectDialog(this,
                    getResources().getStringArray(R.array.loan_rate),
                    selectedRate, new DialogUtils.OnSingleSelectedListener() {

                        @Override
                        public void onSingleSelected(String str) {
                            // loan_rate entries are bare numbers; the percent sign is added only
                            // for display, while rateValue keeps the percentage itself.
                            txtRate.setText(str+"%");
                            selectedRate = str;
                            rateValue = Double.valueOf(str);
                            calculate();
                        }
                    });
            break;
        }
    }
}
