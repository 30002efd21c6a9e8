// In-memory stand-in for ObjectBox (io.objectbox), whose native library is not served for Linux on
// Arm: named by the generated cursors' constructors; the in-memory store opens no transactions.
package io.objectbox;

public class Transaction {
}
