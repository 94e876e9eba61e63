/*
 * Wraps an ORMLite Dao for MessageDataDB rows, obtained through the shared DatabaseHelper. Insert,
 * update and delete catch SQLException, print it and carry on, while queryForall, queryForNumber
 * and queryForImei throw it to the caller. queryForUuid catches the error and returns null in that
 * case, and also when nothing matches.
 */
package com.obrilix.sagosim.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MessageDao
{
    private Context context;
    
    private Dao<MessageDataDB, Integer> messageDaoOpe;
    
    private DatabaseHelper helper;
    
    /**
     * A failure here is only printed, and messageDaoOpe then stays null.
     */
    public MessageDao(Context context)
    {
        this.context = context;
        try
        {
            helper = DatabaseHelper.getHelper(context);
            messageDaoOpe = helper.getDao(MessageDataDB.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns ORMLite's created-row count, or 0 if the insert throws.
     */
    public int add(MessageDataDB message)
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
     * ORMLite matches the row to update by the entity's id field.
     */
    public void update(MessageDataDB message)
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
    
    public void delete(ArrayList<MessageDataDB> message)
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
    
    public void delete(MessageDataDB message)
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
    
    public List<MessageDataDB> queryForall() throws SQLException
    {
        List<MessageDataDB> messageDataDBs = messageDaoOpe.queryForAll();
        return messageDataDBs;
    }
    
    public List<MessageDataDB> queryForNumber(String number) throws SQLException
    {
        // Sorted by time ascending, so the oldest message for the number is first.
        List<MessageDataDB> messageDataDBs = messageDaoOpe.queryBuilder().orderBy("time", true).where().eq("number", number).query();
        return messageDataDBs;
    }
    
    public List<MessageDataDB> queryForImei(String imei) throws SQLException
    {
        // No ordering is applied, so rows come back in whatever order the database returns them.
        List<MessageDataDB> messageDataDBs = messageDaoOpe.queryBuilder().where().eq("imei", imei).query();
        return messageDataDBs;
    }
    
    public List<MessageDataDB> queryForUuid(String uuid)
    {
        List<MessageDataDB> messageDataDBs = null;
        try
        {
            messageDataDBs = messageDaoOpe.queryBuilder().where().eq("uuid", uuid).query();
            // An empty result is turned into null, so callers test for null rather than an empty
            // list.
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
