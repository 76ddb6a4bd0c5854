/* Stand-in for the MSA OAID SDK's native library: built into libmsaoaidsec.so so that it loads. */
