// Stand-in for the documents the real back end renders (terms, filled forms, visit summaries,
// invoices): a one-page PDF whose text comes from the Store.
package stubs.server;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Pdf {
    private Pdf() throws Exception {
    }

    /** name is "form_<id>.pdf", "filled_<id>_<patient>.pdf", "invoice_<no>.pdf" or another document name. */
    static byte[] make(Store s, String name) throws Exception {
        List<String> lines = new ArrayList<>();
        String base = name.replace(".pdf", "");
        String[] part = base.split("_");
        if (part[0].equals("form") || part[0].equals("filled")) {
            JSONObject f = part.length > 1 ? s.find("terms", "forms_list_id", part[1]) : null;
            if (f == null && part.length > 1) f = s.find("terms", "form_id", part[1]);
            lines.add(f == null ? "Form " + base : f.optString("header"));
            if (f != null) lines.add(f.optString("content").replaceAll("<[^>]*>", " "));
            if (part[0].equals("filled") && part.length > 2) {
                JSONObject p = s.find("patients", "patient_id", part[2]);
                if (p != null) lines.add("Signed by " + p.optString("first_name") + " " + p.optString("last_name"));
                for (JSONObject c : s.where("consents", "patient_id", part[2])) lines.add("Consent given " + c.optString("consent_date_time"));
            }
        } else if (part[0].equals("invoice") && part.length > 1) {
            JSONObject i = s.find("invoices", "invoice_no", part[1]);
            lines.add("Invoice " + part[1]);
            if (i != null) lines.add(i.optString("service_type") + " " + i.optString("date_of_service") + " total " + i.optString("total_amount") + " due " + i.optString("balance_amount"));
        } else {
            lines.add(base.replace('_', ' '));
        }
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 14 TL\n");
        for (String l : lines) text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replaceAll("[^\\x20-\\x7e]", " ")).append(") '\n");
        text.append("ET");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objs[i] + "\nendobj\n");
        }
        int at = out.size();
        write(out, "xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n" + xref + "trailer\n<< /Size " + (objs.length + 1) + " /Root 1 0 R >>\nstartxref\n" + at + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws Exception {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
