/*
 * Reads the registration agreement out of a zip archive stored as a raw resource and hands its
 * text to the view. Entries are scanned in order until one named nd_regist_agreement.txt, and that
 * entry is read line by line. If no entry matches, the view receives an empty string; if anything
 * throws, the trace is printed and the view is not updated.
 */
package com.nd.commplatform.mvp.presenter;

import com.nd.commplatform.mvp.iview.IAgreementView;
import com.nd.commplatform.r.Res;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * <pre>
 * 描述:协议界面的presenter类，加载协议信息
 * </pre>
 */
public class AgreementPresenter {
    private IAgreementView mIAgreementView;

    public AgreementPresenter(IAgreementView iAgreementView) {
        mIAgreementView = iAgreementView;
    }

    /**
     * 从压缩资源中读取注册协议并显示.
     */
    public void loadAgreement() {
        try {
            InputStream is = mIAgreementView.getContext().getResources().openRawResource(Res.raw.nd_res);
            ZipInputStream zin = new ZipInputStream(is);
            // The reader wraps the zip stream, so after getNextEntry positions it, readLine
            // returns that entry's lines and stops at the entry's end.
            BufferedReader br = new BufferedReader(new InputStreamReader(zin));
            StringBuffer sb = new StringBuffer();
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                if (entry.getName().equals("nd_regist_agreement.txt")) {
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                        // readLine strips line endings, so each line gets a newline back and
                        // non-empty text always ends with one.
                        sb.append('\n');
                    }
                    break;
                }
            }
            br.close();
            zin.close();
            is.close();
            mIAgreementView.setAgreementContent(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
