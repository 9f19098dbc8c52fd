/*
 * A generic ring-buffer queue over an Object array. head marks the next item to pop and tail the
 * next slot to fill, and both wrap at the array end. One slot stays empty so that head == tail
 * means empty. push silently ignores items when the queue is full, and pop returns null when it is
 * empty.
 */
package com.alnovel.android.smoothcam.protocol;

public class CircleQueue<T> {
    private final int DEFAULT_SIZE = 1000;

    //head pointer
    public int head;
    //tail pointer
    public int tail;
    //the capacity of the array
    public int capacity;
    //the array for storing elements
    public Object[] elementData;

    public CircleQueue() {
        this.head = 0;
        this.tail = 0;
        // The no-argument form allocates 1000 slots, so it holds at most 999 items.
        this.capacity = DEFAULT_SIZE;
        this.elementData = new Object[capacity];
    }

    public CircleQueue(int capacity) {
        this.head = 0;
        this.tail = 0;
        // One extra slot is added so that exactly capacity items fit.
        this.capacity = capacity + 1;
        this.elementData = new Object[this.capacity];
    }

    //获得第 index + 1 个数据  不 pop
    public T dataAt(int index){
        if (this.size() < (index+1)) {
            return null;
        }
        // The index counts from the oldest item. For example, with length 5, head 3 and index 3,
        // slot 1 is read.
        int head = (this.head + index) % elementData.length;
        return (T) elementData[head];
    }

    //获得应该还能存多少数据
    public int free(){
        return  elementData.length - this.size() - 1;

    }

    //删取数据
    public T pop() {
        if (this.size() == 0) {
            return null;
        }

        // The popped slot keeps its reference until a later push overwrites it.
        T rtn = (T) elementData[this.head];
        this.head++;
        if (this.head == elementData.length) {
            this.head = 0;
        }

        return rtn;
    }

    //添加数据
    public void push(T x) {
        if (this.free() ==0) {
            return ;
        }

        elementData[this.tail] = x;
        this.tail++;
        if (this.tail == elementData.length) {
            this.tail = 0;
        }
    }

    //获得数量
    public int size(){
        int size = 0;
        if ((tail - head) >=0) {
            size = tail - head;
        } else {
            // A tail behind the head means the items wrap, and adding the array length gives the
            // count. For example, length 5, head 3 and tail 1 give 3.
            size = tail -head + elementData.length;
        }
        return size;
    }
}
