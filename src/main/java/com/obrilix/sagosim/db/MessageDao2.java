/*
 * Wraps an ORMLite Dao for MessageDataDB2 rows, obtained through the shared DatabaseHelper. Like
 * the other message DAOs, writes print and swallow SQLException. queryForNumber and queryForUuid
 * also catch it and return null. Only queryForall and queryForImei throw SQLException to the
 * caller. Besides entity deletes, delete(String) removes all rows for a number.
 */
package com.obrilix.sagosim.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MessageDao2
{
    private Context context;
    
    private Dao<MessageDataDB2, Integer> messageDaoOpe;
    
    private DatabaseHelper helper;
    
    /**
     * If the helper or Dao cannot be obtained, the exception is printed and messageDaoOpe remains
     * null.
     */
    public MessageDao2(Context context)
    {
        this.context = context;
        try
        {
            helper = DatabaseHelper.getHelper(context);
            messageDaoOpe = helper.getDao(MessageDataDB2.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns ORMLite's count of rows created, or 0 when SQLException is caught.
     */
    public int add(MessageDataDB2 message)
    {
        int create = 0;
        try
        {
            create = messageDaoOpe.create(message);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return create;
    }
    
    /**
     * The row to update is found by the entity's id field.
     */
    public void update(MessageDataDB2 message)
    {
        Log.i("charaterNotify", "update: " + message);
        try
        {
            messageDaoOpe.update(message);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    public void delete(ArrayList<MessageDataDB2> message)
    {
        try
        {
            messageDaoOpe.delete(message);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    public void delete(MessageDataDB2 message)
    {
        try
        {
            messageDaoOpe.delete(message);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Removes every row whose number column equals the argument in one DELETE; a number with no
     * rows changes nothing.
     */
    public void delete(String number)
    {
        try
        {
            DeleteBuilder<MessageDataDB2, Integer> builder = messageDaoOpe.deleteBuilder();
            builder.where().eq("number", number);
            builder.delete();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    public List<MessageDataDB2> queryForall() throws SQLException
    {
        List<MessageDataDB2> messageDataDBs = messageDaoOpe.queryForAll();
        return messageDataDBs;
    }
    
    /**
     * Oldest first by time; unlike MessageDao's version this catches SQLException and returns null
     * instead of throwing.
     */
    public List<MessageDataDB2> queryForNumber(String number)
    {
        List<MessageDataDB2> messageDataDBs = null;
        try
        {
            messageDataDBs = messageDaoOpe.queryBuilder().orderBy("time", true).where().eq("number", number).query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return messageDataDBs;
    }
    
    public List<MessageDataDB2> queryForImei(String imei) throws SQLException
    {
        // Sorted by time descending, so the newest row for the imei comes first.
        List<MessageDataDB2> messageDataDBs = messageDaoOpe.queryBuilder().orderBy("time", false).where().eq("imei", imei).query();
        return messageDataDBs;
    }
    
    public List<MessageDataDB2> queryForUuid(String uuid)
    {
        List<MessageDataDB2> messageDataDBs = null;
        try
        {
            messageDataDBs = messageDaoOpe.queryBuilder().where().eq("uuid", uuid).query();
            // No match gives null rather than an empty list; a caught SQLException also leaves the
            // result null.
            if (messageDataDBs.size() == 0)
            {
                return null;
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return messageDataDBs;
    }
}
