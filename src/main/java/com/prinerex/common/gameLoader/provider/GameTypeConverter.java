/*
 * Stores GameType as its enum constant name and reads it back with valueOf, so renaming a constant
 * makes rows written earlier fail to parse. The generic PropertyConverter methods cast and
 * delegate to the typed pair, which the DAO calls only with non-null values.
 */
package com.prinerex.common.gameLoader.provider;

import com.prinerex.common.gameLoader.GameType;

import org.greenrobot.greendao.converter.PropertyConverter;

public class GameTypeConverter implements PropertyConverter{
    @Override
    public Object convertToDatabaseValue(Object entityProperty) {
        return formatGameType((GameType) entityProperty);
    }

    @Override
    public Object convertToEntityProperty(Object databaseValue) {
        return parseGameType((String) databaseValue);
    }

    public GameType parseGameType(String databaseValue) {
        return GameType.valueOf(databaseValue);
    }

    public String formatGameType(GameType gameType) {
        return gameType.name();
    }
}
