/*
 * A horizontal row with a fixed-size animated loading image, loaded by Glide, and a text label
 * that is hidden while its text is empty. It also holds a sid string that callers set and read.
 */
package com.telvaren.app.commons.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telvaren.app.appframework.R;
import com.telvaren.app.commons.util.DensityUtil;
import com.wang.avi.AVLoadingIndicatorView;

/*
* 加载loading
* */
public class LoadingView extends LinearLayout {

    private String sid = "";

    private TextView textView;
    private String textContent = "";
    private AVLoadingIndicatorView indicatorView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        // 加载图标
        LinearLayout.LayoutParams loadingLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingLayoutParams.gravity = Gravity.CENTER;

        // Fixed at 20×22 dp, replacing the WRAP_CONTENT given above.
        loadingLayoutParams.width = DensityUtil.dip2px(context, 20);
        loadingLayoutParams.height = DensityUtil.dip2px(context, 22);

        // The view_loading layout must have an ImageView as its root or the cast fails. Inflating
        // with a null parent drops the XML layout params, so they are set by hand on the next
        // line.
        ImageView iv_icon = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_loading, null);
        iv_icon.setLayoutParams(loadingLayoutParams);
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop();
        // centerCrop scales the loading drawable to fill the 20×22 dp box.
        Glide.with(context).load(R.drawable.img_loading).apply(requestOptions).into(iv_icon);
        addView(iv_icon);

        // textView
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.gravity = Gravity.CENTER;

        textView = new TextView(context);
        textView.setText("加载中");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        // Padding is in raw pixels, not dp.
        textView.setPadding(0, 3, 0, 10);
        // The label starts hidden and is shown only after setText receives non-empty text.
        textView.setVisibility(GONE);
        textView.setLayoutParams(textViewLayoutParams);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView);
    }

    public void setText(String textContent) {
        this.textContent = textContent;
        // TextUtils.isEmpty treats null like an empty string, so both hide the label; getText then
        // returns the value as passed, null included.
        if(TextUtils.isEmpty(this.textContent)){
            textView.setText("");
            textView.setVisibility(GONE);
        }else{
            textView.setText(this.textContent);
            textView.setVisibility(VISIBLE);
        }
    }

    public String getText(){
        return textContent;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
