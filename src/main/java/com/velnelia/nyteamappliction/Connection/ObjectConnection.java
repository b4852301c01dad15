package com.velnelia.nyteamappliction.Connection;

public abstract  class ObjectConnection{
    public ObjectConnection() {
    }

    @Override
    public String toString() {
        JsonServerConnection jSon = new JsonServerConnection();
        return jSon.objectToJson(this);
    }
}
