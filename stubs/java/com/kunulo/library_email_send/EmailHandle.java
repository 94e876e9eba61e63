// Stand-in for the private mail module com.kunulo.library_email_send.EmailHandle, written for this
// app on the served javax.mail: one mail with a text body and one attached file, sent over SMTP.
// The host is the setting sagosim.smtp.host (default: the host the caller names), the port
// sagosim.smtp.port (default 25); it logs in only when a password is given and the server offers
// AUTH.
package com.kunulo.library_email_send;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailHandle {

    private String mFrom;
    private String mTo;
    private String mSubject;
    private String mBody;
    private String mAffixPath;
    private String mAffixName;

    public EmailHandle() {
    }

    public void setAddress(String from, String to, String subject, String body) {
        mFrom = from;
        mTo = to;
        mSubject = subject;
        mBody = body;
    }

    /** The file at filePath is attached under the name fileName. */
    public void setAffix(String filePath, String fileName) {
        mAffixPath = filePath;
        mAffixName = fileName;
    }

    public void send(String smtpHost, String user, String password) throws MessagingException {
        boolean auth = password != null && password.length() > 0;
        Properties props = new Properties();
        props.put("mail.smtp.host", System.getProperty("sagosim.smtp.host", smtpHost));
        props.put("mail.smtp.port", String.valueOf(Integer.getInteger("sagosim.smtp.port", 25)));
        props.put("mail.smtp.auth", String.valueOf(auth));
        Session session = Session.getInstance(props);

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(mFrom));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mTo));
        message.setSubject(mSubject, "UTF-8");
        message.setSentDate(new Date());
        Multipart multipart = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText(mBody == null ? "" : mBody, "UTF-8");
        multipart.addBodyPart(text);
        if (mAffixPath != null) {
            MimeBodyPart affix = new MimeBodyPart();
            affix.setDataHandler(new DataHandler(new FileDataSource(mAffixPath)));
            affix.setFileName(mAffixName);
            multipart.addBodyPart(affix);
        }
        message.setContent(multipart);
        message.saveChanges();

        Transport transport = session.getTransport("smtp");
        try {
            if (auth) {
                transport.connect(user, password);
            } else {
                transport.connect();
            }
            transport.sendMessage(message, message.getAllRecipients());
        } finally {
            transport.close();
        }
    }
}
