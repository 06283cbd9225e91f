/*
 * Shows a text post. After the base PostViewHolder binding, it puts the first item's text into one
 * TextView, on a background picked at random from seven colors each time the row is bound.
 */
package com.zalnolia.joy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalnolia.joy.data.entity.Post;
import com.tiantian.joy.android.R;

public class TextPostViewHolder extends PostViewHolder {

    TextView tvPostContent;

    public TextPostViewHolder(View view, Context context) {
        super(view, context);
        tvPostContent = (TextView)view.findViewById(R.id.tv_post_content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.post_style_text;
    }

    @Override
    public void fillData(Post post) {
        super.fillData(post);

        try {
            Post.Data data = post.getData();
            // Only the first item is used. An empty list throws, which the catch below prints, and
            // the text view is left as it was.
            Post.Item item = data.getItems().get(0);

            int colorId = R.color.colorMainTextBg1;
            // random background, one of the seven text colors (1..7)
            int colorIndex = (int)(Math.random() * 7) + 1;

            // Index 1 has no case, so it keeps the colorMainTextBg1 default. Example: a
            // Math.random() of 0.5 gives 3.5, which is cast to 3, plus 1 gives 4, so
            // colorMainTextBg4 is used.
            switch (colorIndex) {
                case 2:
                    colorId = R.color.colorMainTextBg2;
                    break;
                case 3:
                    colorId = R.color.colorMainTextBg3;
                    break;
                case 4:
                    colorId = R.color.colorMainTextBg4;
                    break;
                case 5:
                    colorId = R.color.colorMainTextBg5;
                    break;
                case 6:
                    colorId = R.color.colorMainTextBg6;
                    break;
                case 7:
                    colorId = R.color.colorMainTextBg7;
                    break;
            }

            tvPostContent.setBackgroundColor(context.get().getResources().getColor(colorId));
            tvPostContent.setText(item.getText());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
