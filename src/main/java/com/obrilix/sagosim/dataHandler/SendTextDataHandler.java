/*
 * Turns commands into byte payloads and queues outgoing data on the shared SendMessageContext.
 * addStartAndEnd brackets text data with the TEXT_START and TEXT_END markers and splits it into
 * pieces of at most MAX_SEND_LENGTH bytes in between, but only when AppInfo.isVoice is false.
 * addVoice queues bytes unchanged. Each formatXXXXXX method builds a small action object whose
 * first argument is its numeric code as a string, serializes it with the one shared Gson instance,
 * and returns the JSON bytes. Callers reach everything through the eagerly built singleton from
 * getInstance.
 */
package com.obrilix.sagosim.dataHandler;

import com.google.gson.Gson;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.queue.SendMessageContext;
import com.obrilix.sagosim.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SendTextDataHandler
{
    
    /**
     * Upper bound on each queued text piece; a 250-byte payload is queued as pieces of 100, 100
     * and 50 bytes.
     */
    private static final int MAX_SEND_LENGTH = 100;
    
    /**
     * Created when the class loads, so getInstance never returns null and every caller using it
     * shares the same Gson.
     */
    static SendTextDataHandler instance = new SendTextDataHandler();
    
    /**
     * Reused by every format method; Gson writes an object's fields as JSON keys.
     */
    Gson gson = new Gson();
    
    public static SendTextDataHandler getInstance()
    {
        return instance;
    }
    
    /**
     * The three kinds of addTextData calls must stay in this order, so the chunks sit between one
     * start marker and one end marker.
     */
    public void addStartAndEnd(byte[] bytes)
    {
        // In voice mode the whole method is skipped, including the null check, so a null array
        // returns quietly instead of throwing.
        if (!AppInfo.isVoice) {
            if (bytes == null)
            {
                throw new RuntimeException("发送数据不能为null");
            }
            //用起止标记包裹分段后的数据
            SendMessageContext.getInstance().addTextData(Constant.TEXT_START.getBytes());
            // An empty array gives an empty list, so only the two markers are queued; a 200-byte
            // array gives exactly two 100-byte pieces.
            List<byte[]> temps = cutBytes(bytes, MAX_SEND_LENGTH);
            for (byte[] temp : temps)
            {
                SendMessageContext.getInstance().addTextData(temp);
            }
            SendMessageContext.getInstance().addTextData(Constant.TEXT_END.getBytes());
        }
    }
    
    /**
     * Splits src into consecutive pieces of maxLength bytes, with a shorter last piece if needed.
     * Null input returns null and empty input returns an empty list. maxLength must be positive, or
     * the division throws ArithmeticException.
     */
    public static List<byte[]> cutBytes(byte[] src, int maxLength)
    {
        if (src == null)
        {
            return null;
        }
        else
        {
            List<byte[]> list = new ArrayList<>();
            // For 250 bytes and maxLength 100 this is 2 full pieces, and the remainder below is
            // 50.
            int fullChunks = getQuotient(src.length, maxLength);
            int rem = getRem(src.length, maxLength);
            byte[] tail = null;
            // The tail is allocated only for a nonzero remainder, so lengths that are exact
            // multiples get no empty last piece.
            if (rem > 0)
            {
                tail = new byte[rem];
            }
            // Piece i is copied from offset i * maxLength, so pieces 0 and 1 of a 250-byte array
            // start at 0 and 100.
            for (int i = 0; i < fullChunks; i++)
            {
                byte[] temp = new byte[maxLength];
                System.arraycopy(src, i * maxLength, temp, 0, maxLength);
                list.add(temp);
            }
            if (tail != null)
            {
                // src.length - rem equals fullChunks * maxLength, so for 250 bytes the tail is
                // copied from offset 200 and holds the last 50 bytes.
                System.arraycopy(src, src.length - rem, tail, 0, rem);
                list.add(tail);
            }
            return list;
        }
    }
    
    private static int getQuotient(int srcLength, int maxlength)
    {
        return srcLength / maxlength;
    }
    
    private static int getRem(int srcLength, int maxlength)
    {
        return srcLength % maxlength;
    }
    
    /**
     * Unlike addStartAndEnd, there is no voice-mode check, no null check, no chunking and no
     * markers here.
     */
    public void addVoice(byte[] bytes)
    {
        SendMessageContext.getInstance().addVoiceData(bytes);        
    }
    
    /**
     * SingleAction has only the action field, so this produces {"action":"100031"}; the other
     * SingleAction formatters differ only in the code.
     */
    public byte[] format100031()
    {
        SingleAction action100031 = new SingleAction(String.valueOf(100031));
        String s = gson.toJson(action100031);
        // String.getBytes() with no argument encodes with the platform default charset.
        return s.getBytes();
    }
    
    /**
     * The three strings are passed to Action100039 in the same order they are received, after the
     * code.
     */
    public byte[] format100039(String device_token, String user_id, String version_info)
    {
        Action100039 action100039 = new Action100039(String.valueOf(100039), device_token, user_id, version_info);
        String s = gson.toJson(action100039);
        return s.getBytes();
    }
    
    public byte[] format100003()
    {
        SingleAction action100003 = new SingleAction(String.valueOf(100003));
        String s = gson.toJson(action100003);
        return s.getBytes();
    }
    
    public byte[] format100002()
    {
        SingleAction action100002 = new SingleAction(String.valueOf(100002));
        String s = gson.toJson(action100002);
        return s.getBytes();
    }
    
    /**
     * format100029 builds the same CallOutAction type, so these two payloads differ only in their
     * action code.
     */
    public byte[] format100001(String number)
    {
        CallOutAction callOutAction = new CallOutAction(String.valueOf(100001), number);
        String s = gson.toJson(callOutAction);
        return s.getBytes();
    }
    
    public byte[] format100037()
    {
        SingleAction action100037 = new SingleAction(String.valueOf(100037));
        String s = gson.toJson(action100037);
        return s.getBytes();
    }
    
    public byte[] format100026(String name, String pass)
    {
        ModifyBleInfoAction modifyBleInfoAction = new ModifyBleInfoAction(String.valueOf(100026), name, pass);
        String s = gson.toJson(modifyBleInfoAction);
        return s.getBytes();
    }
    
    public byte[] format100038()
    {
        SingleAction action100038 = new SingleAction(String.valueOf(100038));
        String s = gson.toJson(action100038);
        return s.getBytes();
    }
    
    public byte[] format100041()
    {
        SingleAction action100041 = new SingleAction(String.valueOf(100041));
        String s = gson.toJson(action100041);
        return s.getBytes();
    }
    
    public byte[] format100016()
    {
        SingleAction action100016 = new SingleAction(String.valueOf(100016));
        String s = gson.toJson(action100016);
        return s.getBytes();
    }
    
    public byte[] format100029(String number)
    {
        CallOutAction action100029 = new CallOutAction(String.valueOf(100029), number);
        String s = gson.toJson(action100029);
        return s.getBytes();
    }
    
    public byte[] format100009()
    {
        SingleAction action100009 = new SingleAction(String.valueOf(100009));
        String s = gson.toJson(action100009);
        return s.getBytes();
    }
    
    public byte[] format100007(int ope)
    {
        Action100007 action100007 = new Action100007(String.valueOf(100007), ope);
        String s = gson.toJson(action100007);
        return s.getBytes();
    }
    
    /**
     * Reuses the Action100007 type and changes only the code passed as its first argument, so the
     * payload has the same shape as format100007's.
     */
    public byte[] format100022(int ope)
    {
        Action100007 action100022 = new Action100007(String.valueOf(100022), ope);
        String s = gson.toJson(action100022);
        return s.getBytes();
    }
    
    public byte[] format100006(String fromTime)
    {
        Action100006 action100006 = new Action100006(String.valueOf(100006), fromTime);
        String s = gson.toJson(action100006);
        return s.getBytes();
    }
    
    public byte[] format100043(String fromTime, int showCount, int currentPage, String number, String lastId)
    {
        // The two int arguments become strings by concatenation, so showCount 20 is sent as "20".
        Action100043 action100043 = new Action100043(String.valueOf(100043), fromTime, showCount + "", currentPage + "", number, lastId);
        String s = gson.toJson(action100043);
        return s.getBytes();
    }
    
    public byte[] format100005(String number, String uuid, String content)
    {
        // The constructor receives content before uuid, which is the reverse of this method's
        // parameter order.
        Action100005 action100005 = new Action100005(String.valueOf(100005), number, content, uuid);
        String s = gson.toJson(action100005);
        return s.getBytes();
    }
    
    public byte[] format100028(String clickUUID)
    {
        Action100028 action100028 = new Action100028(String.valueOf(100028), clickUUID);
        String s = gson.toJson(action100028);
        return s.getBytes();
    }
    
    public byte[] format100028number(String deleteNumbers)
    {
        // Uses the same code 100028 as format100028 but the Action100028two type, with an empty
        // string in the second argument and the numbers in the third.
        Action100028two action100028 = new Action100028two(String.valueOf(100028), "", deleteNumbers);
        String s = gson.toJson(action100028);
        return s.getBytes();
    }
    
    public byte[] format100033(String number)
    {
        Action100033 action100033 = new Action100033(String.valueOf(100033), number);
        String s = gson.toJson(action100033);
        return s.getBytes();
    }
    
    public byte[] format100027()
    {
        SingleAction action100027 = new SingleAction(String.valueOf(100027));
        String s = gson.toJson(action100027);
        return s.getBytes();
    }
    
    public byte[] format100008(String ssid, String pass)
    {
        Action100008 action100008 = new Action100008(String.valueOf(100008), ssid, pass);
        String s = gson.toJson(action100008);
        return s.getBytes();
    }
    
    public byte[] format100025()
    {
        SingleAction action100025 = new SingleAction(String.valueOf(100025));
        String s = gson.toJson(action100025);
        return s.getBytes();
    }
    
    public byte[] format100034()
    {
        SingleAction action100034 = new SingleAction(String.valueOf(100034));
        String s = gson.toJson(action100034);
        return s.getBytes();
    }
    
    public byte[] format100030(String fileName)
    {
        Action100030 action100030 = new Action100030(String.valueOf(100030), fileName);
        String s = gson.toJson(action100030);
        return s.getBytes();
    }
    
    public byte[] format100035()
    {
        SingleAction action100035 = new SingleAction(String.valueOf(100035));
        String s = gson.toJson(action100035);
        return s.getBytes();
    }
    
    public byte[] format100021(String fileName)
    {
        Action100021 action100021 = new Action100021(String.valueOf(100021), fileName);
        String s = gson.toJson(action100021);
        return s.getBytes();
    }
    
    public byte[] format100040(String number)
    {
        // Reuses the Action100033 type from format100033 and changes only the code.
        Action100033 action100033 = new Action100033(String.valueOf(100040), number);
        String s = gson.toJson(action100033);
        return s.getBytes();
    }
    
    public byte[] format100024(String password)
    {
        // A fresh random UUID and the current time from TimeUtils are added on each call, so two
        // calls with the same password give different bytes.
        Action100024 action100024 = new Action100024(String.valueOf(100024), password, UUID.randomUUID().toString(), TimeUtils.getNowString());
        String s = gson.toJson(action100024);
        return s.getBytes();
    }
    
    //发送我使用时间
    public byte[] format100045(String updateUseTime)
    {
        Action100045 action100045 = new Action100045(String.valueOf(100045), updateUseTime);
        String s = gson.toJson(action100045);
        return s.getBytes();
    }

}
