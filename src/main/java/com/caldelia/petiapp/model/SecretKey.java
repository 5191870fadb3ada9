package com.caldelia.petiapp.model;

/**
 * The owner's and the manager's secret keys, stored under "<uid>/secret_key"; MainActivity
 * matches a typed key against the "o_key" or "m_key" child.
 */
public class SecretKey {
    private String o_key, m_key;

    /**
     * Firebase needs this no-arg constructor. The getters give the stored children o_key and
     * m_key.
     */
    public SecretKey() {
    }

    public SecretKey(String o_key, String m_key) {
        this.o_key = o_key;
        this.m_key = m_key;
    }

    public String getO_key() {
        return o_key;
    }

    public String getM_key() {
        return m_key;
    }
}
