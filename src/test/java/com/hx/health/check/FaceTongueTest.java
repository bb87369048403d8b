/*
 * Stores two diagnoses on the server through the exams save request, then opens the face and
 * tongue page's history. It checks that the rows come back newest first and that a row leads to a
 * report url. store blocks in waitUntil until its callback reports success, so both records exist
 * before the page is launched.
 */
package com.hx.health.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.R;
import com.hx.health.activity.check.FacialTongueDiagnosisActivity;
import com.hx.health.okhttp.OkHttpUtils;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.okhttp.http_config.Urls;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** The face and tongue page; its history (records the all-in-one machine stored) and a record's web report. */
public class FaceTongueTest extends CheckEntryAndChart {
    @Test
    public void storedDiagnosesAreListedAndOpenTheirReport() throws Exception {
        signIn("13800000034");
        store("facediag", "fx-1", "得分：81，气色尚可", "气虚质");
        store("tonguediag", "tx-2", "得分：67，舌苔偏厚", "痰湿质");
        FacialTongueDiagnosisActivity page = launch(FacialTongueDiagnosisActivity.class, new Intent());
        page.findViewById(R.id.historyView).performClick();
        Activity history = next(page);
        RecyclerView rows = history.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getChildCount() == 2);
        // The tongue record, stored second, is row 0, so the list runs newest first; its score 67
        // appears as a text of its own, apart from the evaluation string.
        List<String> newest = texts(rows.getChildAt(0));
        assertTrue(newest.containsAll(List.of("67", "痰湿质")));
        assertTrue(texts(rows.getChildAt(1)).containsAll(List.of("81", "气虚质")));

        rows.getChildAt(0).findViewById(R.id.itemView).performClick();
        String[] report = new String[1];
        // The report may start after a later step, so the next started intent is peeked, not
        // popped, until one with a url appears.
        waitUntil(() -> {
            Intent started = org.robolectric.Shadows.shadowOf(history).peekNextStartedActivity();
            report[0] = started == null ? null : started.getStringExtra("url");
            return report[0] != null;
        });
        assertTrue(report[0].contains("examid=tx-2&type=2&ticket=t"));
    }

    /** A diagnosis as the all-in-one machine uploads it: its kind and a summary with exam id, evaluation and finding. */
    private void store(String kind, String examId, String evaluation, String finding) throws Exception {
        JSONObject summary = new JSONObject().put("ralrabexExamId", examId).put("evaluation", evaluation).put("diseaseName", finding);
        // The summary is nested as a JSON string inside the record, not as an object.
        JSONObject record = new JSONObject().put("typecode", kind).put("summary", summary.toString());
        boolean[] saved = new boolean[1];
        OkHttpUtils.postStringRequest(Urls.exams_save, Urls.params(record.toString()), null, new StringCallback() {
            @Override
            protected void onSuccess(String result) {
                saved[0] = true;
            }
        });
        waitUntil(() -> saved[0]);
    }
}
