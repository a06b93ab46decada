package com.eg.io;

/**
 * Growable byte array sized exactly to its contents, so every growth copies the whole array.
 * m_offset is the end of the last put or 0 after a wrap; append leaves it unchanged.
 */
public class DynamicByteBuffer
{


    public DynamicByteBuffer()
    {
        m_offset = 0;
    }
    /**
     * Keeps a reference to the given array, so later changes to either are shared.
     */
    public DynamicByteBuffer(byte[] incomingBytes)
    {
        m_buffer = incomingBytes;
        m_offset = 0;
    }
    public DynamicByteBuffer(int size)
    {
        // A size of zero or less leaves the buffer null and getSize() 0.
        if (size > 0)
            m_buffer = new byte[size]; 
            
        m_offset = 0;
    }


    /**
     * Returns the internal array itself, which is null until something is stored.
     */
    public byte[] array()
    {
        return m_buffer;
    }

    public int getSize()
    {
        if (m_buffer == null)
            return 0;
        return m_buffer.length;
    }
    
    public int getArrayOffset()
    {
        return m_offset;
    }
    
    /**
     * Writes amount bytes at position and grows the array to position + amount when needed. Bytes
     * inside the current size are overwritten, and a gap past the old end stays zero. Example:
     * size 4, put(6, b, 0, 3) gives size 9, bytes 4 and 5 zero, m_offset 9.
     */
    public DynamicByteBuffer put(int position, byte[] bytes, int offset, int amount)
    {
        
        //safeguard for empty data
        if (amount == 0)
            return this;
        
        //check if expansion necessary
        int maximumPosition = position + amount;
        if (maximumPosition > getSize())
        {
        
            //create expanded buffer
            byte[] expandedBuffer = new byte[maximumPosition];
            
            //copy old data to expanded buffer
            if (getSize() == 0)
            {
                //copy only incoming data
                System.arraycopy(bytes, offset, expandedBuffer, position, amount);
            }
            else
            {
                //copy old buffer followed by incoming data
                System.arraycopy(m_buffer, 0, expandedBuffer, 0, m_buffer.length);
                // Old bytes are copied first so the incoming bytes win where the two overlap.
                System.arraycopy(bytes, offset, expandedBuffer, position, amount);
            }

            //replace buffer with expanded buffer
            m_buffer = expandedBuffer;
            
        }
        else
        {
            
            //write into current buffer
            System.arraycopy(bytes, offset, m_buffer, position, amount);

        }
        
        //update insertion offset
        m_offset = position + amount;
        
        //return with final buffer
        return this;
        
    }

    public DynamicByteBuffer put(int position, byte[] bytes)
    {
        return put(position, bytes, 0, bytes.length);
    }
    
    public DynamicByteBuffer put(int position, DynamicByteBuffer dyndata)
    {
        // An empty or unallocated dyndata has size 0 and returns before its null array is touched.
        return put(position, dyndata.array(), 0, dyndata.getSize());
    }

    /**
     * Continues directly after the last put.
     */
    public DynamicByteBuffer put(byte[] bytes)
    {
        return put(m_offset, bytes, 0, bytes.length);
    }
    
    public DynamicByteBuffer put(DynamicByteBuffer dyndata)
    {
        return put(m_offset, dyndata.array(), 0, dyndata.getSize());
    }
                             
                             

    /**
     * Always grows at the array's end, not at m_offset. Example: size 10, append of 5 gives size
     * 15.
     */
    public DynamicByteBuffer append(byte[] bytes, int offset, int amount)
    {
        
        //safeguard for empty data
        if (amount == 0)
            return this;
        
        //create expanded buffer
        byte[] expandedBuffer = new byte[getSize() + amount];
        
        //copy old data to expanded buffer
        if (getSize() == 0)
        {
            //copy only incoming data
            System.arraycopy(bytes, offset, expandedBuffer, 0, amount);
        }
        else
        {
            //copy old buffer followed by incoming data
            System.arraycopy(m_buffer, 0, expandedBuffer, 0, m_buffer.length);
            System.arraycopy(bytes, offset, expandedBuffer, m_buffer.length, amount);
        }

        //replace buffer with expanded buffer
        m_buffer = expandedBuffer;
        
        //return with final buffer
        return this;
        
    }

    public DynamicByteBuffer append(byte[] bytes)
    {
        return append(bytes, 0, bytes.length);
    }
    
    public DynamicByteBuffer append(DynamicByteBuffer dyndata)
    {
        return append(dyndata.array(), 0, dyndata.getSize());
    }
                             

    /**
     * Shares the given array when the range covers all of it, otherwise copies just the range.
     */
    public DynamicByteBuffer wrap(byte[] bytes, int offset, int amount)
    {
        
        //check for full buffer
        if (offset == 0 && amount == bytes.length)
        {
            
            //set internal buffer to bytes
            m_buffer = bytes;
        
        }
        else
        {
            
            //create internal buffer of given amount
            m_buffer = new byte[amount];

            //copy incoming info
            System.arraycopy(bytes, offset, m_buffer, 0, amount);
            
        }
        
        //update insertion offset
        m_offset = 0;
            
        //return with final buffer
        return this;
        
    }

    /**
     * Shares the given array without copying and resets the insertion offset to 0.
     */
    public DynamicByteBuffer wrap(byte[] bytes)
    {
        //save reference to bytes
        m_buffer = bytes;

        //update insertion offset
        m_offset = 0;
        
        //return with final buffer
        return this;
    }

    
    //members
    private byte[] m_buffer = null;
    private int m_offset = 0;
    
}
