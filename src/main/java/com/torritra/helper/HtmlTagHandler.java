package com.torritra.helper;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Renders the list tags that Html.fromHtml leaves out of older releases: each li of a ul starts a
 * line with a bullet, each li of an ol a line with its number.
 */
public class HtmlTagHandler implements Html.TagHandler {

    // The open lists, innermost first: -1 for a ul, else the number of the ol's last item.
    private final Deque<Integer> lists = new ArrayDeque<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
            if (opening) {
                lists.push(tag.equalsIgnoreCase("ul") ? -1 : 0);
            } else if (!lists.isEmpty()) {
                lists.pop();
            }
        } else if (tag.equalsIgnoreCase("li") && opening) {
            if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append('\n');
            }
            int number = lists.isEmpty() ? -1 : lists.pop();
            if (number < 0) {
                output.append("\u2022 ");
            } else {
                number++;
                output.append(String.valueOf(number)).append(". ");
            }
            lists.push(number);
        }
    }
}
