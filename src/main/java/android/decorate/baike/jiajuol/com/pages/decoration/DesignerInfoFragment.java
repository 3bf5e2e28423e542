/*
 * Shows the designer description passed in the description argument. If there are no arguments or
 * the description is empty, the text view keeps whatever the layout gives it.
 */
package android.decorate.baike.jiajuol.com.pages.decoration;

import android.decorate.baike.jiajuol.com.R;
import android.decorate.baike.jiajuol.com.pages.AppBaseFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

/**
 * 设计师简介
 */

public class DesignerInfoFragment extends AppBaseFragment {

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_designer_info;
    }

    @Override
    protected void initView(View view) {
        TextView textView = (TextView) view.findViewById(R.id.tv_designer_description);
        // Lets the TextView scroll its own text when the description is taller than the view.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        Bundle bundle = getArguments();
        if(bundle!=null){
            String description = bundle.getString("description");
            if(!TextUtils.isEmpty(description)){
                textView.setText(description);
            }
        }
    }
}
