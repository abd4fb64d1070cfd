/*
 * Encrypts and decrypts files with DES under one built-in key, using one of two formats. Small txt
 * files go through CBC with PKCS5 padding in a single piece, so their output grows by 1 to 8
 * bytes. All other files are handled in 1024-byte chunks with block-by-block DES, and xorTail
 * covers any partial last block, so output length equals input length. encryOption and decryOption
 * pick the format from the path suffix and the file size, so decryption must go through
 * decryOption under a name that gives the same suffix result as encryption. The worker methods
 * print their failures and report them as false.
 */
package com.drameria.zhuoweiaqws.security;

import com.drameria.ad.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileLockerUtil {

    /**
     * Used for the chunk format through getKey and xorTail, and as the key algorithm of the CBC
     * format.
     */
    private static final String ALG = "DES";
    /**
     * 5 × 1024 = 5120 bytes. Encryption takes the txt path only below this (strict <), while
     * decryption accepts up to and including it, because a 5119-byte text pads to 5120 bytes of
     * ciphertext.
     */
    private static final long FILE_SIZE = 1024 * 5L;// 处理这么大文件以内的txt文件，如果文件大于这个大小则没有做后补位
    /**
     * Its 8 characters give the 8 bytes both formats use as the DES key; getKey copies them
     * unchanged, since DES needs exactly 8.
     */
    private static final String KEY = "20220325";

    /**
     * Shared by encryTxtOption and decryTxtOption. Both must see the same bytes, or the first
     * block comes out wrong on decryption.
     */
    private static byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };

    // 生成key
    public static Key getKey(byte[] arrBTmp, String ALG) {
        // Any other algorithm name returns null. The parameter ALG hides the class constant of the
        // same name.
        if (ALG.equals("DES") || ALG.equals("DESede") || ALG.equals("AES")) {
            // 按算法创建对应长度的空字节数组（默认值为0）
            byte[] arrB = null;
            if (ALG.equals("DES")) {
                arrB = new byte[8];
            } else if (ALG.equals("DESede")) {
                arrB = new byte[24];
            } else if (ALG.equals("AES")) {
                arrB = new byte[16];
            }

            // 将原始字节数组循环填充到目标长度
            for (int i = 0, j = 0; i < arrB.length; i++, j++) {
                // Wraps j back to 0 to repeat the source: 3 source bytes abc fill a DES key as
                // abcabcab, while an empty source throws ArrayIndexOutOfBoundsException.
                if (j > arrBTmp.length - 1) {
                    j = 0;
                }

                arrB[i] = arrBTmp[j];
            }

            // 生成密钥
            Key key = new SecretKeySpec(arrB, ALG);
            return key;
        } else return null;
    }

    // 最后不满8字节的部分与密钥加密的全零块异或后写入out：密文与原文等长，而且能还原
    private static void xorTail(Key key, byte[] in, byte[] out, int nRead) throws Exception {
        // Only a partial last block needs this. For example, nRead 1005 leaves indices 1000 to
        // 1004, which are XORed with stream[0] to stream[4]; nRead 1024 changes nothing.
        if (nRead % 8 != 0) {
            Cipher cipher = Cipher.getInstance(ALG);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The key stream depends only on the key, so encryption and decryption produce the
            // same bytes and the XOR undoes itself. Only the first 8 bytes are read, since i % 8
            // stays below 8.
            byte[] stream = cipher.doFinal(new byte[8]);
            for (int i = nRead - nRead % 8; i < nRead; i++) {
                out[i] = (byte) (in[i] ^ stream[i % 8]);
            }
        }
    }

    /**
     * A missing file throws instead of returning false. The suffix test is case-insensitive after
     * trim and needs no dot, so any path ending in txt counts.
     */
    public static boolean encryOption(String fileInputPath, String fileOutPath) throws Exception {
        File file = new File(fileInputPath);
        if (!file.exists()) {
            throw new Exception("文件不存在！");
        }

        if (fileInputPath.trim().toLowerCase().endsWith("txt")) {
            long length = file.length();
            Logger.i("LENGTH:" + length);
            // A txt of exactly 5120 bytes takes the chunk path, which decryOption has to allow
            // for.
            if (length < FILE_SIZE) {
                return encryTxtOption(fileInputPath, fileOutPath);
            } else {
                return encryOtherOption(fileInputPath, fileOutPath);
            }
        } else {
            return encryOtherOption(fileInputPath, fileOutPath);
        }
    }

    /**
     * 加密TXT文件
     *
     * @param fileInputPath
     *            输入文件路径
     * @param fileOutPath
     *            输出文件路径
     * @return 成功返回true，否则返回false
     */
    public static boolean encryTxtOption(String fileInputPath, String fileOutPath) {
        boolean isSuccess = true;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(fileInputPath)), 8 * 1024);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new File(fileOutPath)), 8 * 1024);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            // Uses the KEY bytes directly rather than getKey; with an 8-byte KEY, both give the
            // same key.
            SecretKeySpec key = new SecretKeySpec(KEY.getBytes(), ALG);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

            // The buffer is sized from available() and filled by one read, so the whole file goes
            // through a single doFinal.
            byte[] arrB = new byte[bufferedInputStream.available()];
            // bufferedInputStream读取加密之前的文件
            bufferedInputStream.read(arrB);
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
            // PKCS5 padding always adds 1 to 8 bytes: 100 bytes become 104, 96 bytes also become
            // 104, and 5119 bytes become 5120.
            byte[] encrypedText = cipher.doFinal(arrB);
            // 将加密后的数据写入输出文件
            bufferedOutputStream.write(encrypedText);
        } catch (Exception e) {
            // Any failure, including failure to open either file, gives false. The output file may
            // already have been created or truncated by then.
            isSuccess = false;
            e.printStackTrace();
        } finally {
            // A failed input close is ignored, but a failed output close counts as failure,
            // because buffered bytes may not have reached the file.
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    isSuccess = false;
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    public static boolean encryOtherOption(String fileInputPath, String fileOutPath) {
        boolean isSuccess = true;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        // 定义密文的临时存储字节数组
        byte[] bytesCipher;
        try {
            byte[] arrB = new byte[1024];
            bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(fileInputPath)), 8 * 1024);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new File(fileOutPath)), 8 * 1024);
            int nRead;
            // Each chunk is encrypted on its own. When reads return full 1024-byte chunks, a
            // multiple of 8, only the final chunk can end in a partial block; 2053 bytes, for
            // example, read as 1024, 1024 and 5.
            while ((nRead = bufferedInputStream.read(arrB)) != -1) {
                // Key and Cipher are rebuilt for every chunk, so no cipher state carries from one
                // chunk to the next.
                Key key = getKey(KEY.getBytes(), ALG);
                Cipher cipher = Cipher.getInstance(ALG);
                cipher.init(Cipher.ENCRYPT_MODE, key);
                // 对读取的进行加密
                bytesCipher = cipher.doFinal(arrB, 0, nRead);
                // doFinal pads its output, so the bytes past the last full block cannot be cut to
                // length and still decrypt. xorTail overwrites them with the key-stream XOR.
                // Writing only nRead bytes then drops the padding: 1024 bytes read give 1032 out,
                // of which 1024 are written.
                xorTail(key, arrB, bytesCipher, nRead);
                // 写入到文件，只写入与读取长度相同的部分
                bufferedOutputStream.write(bytesCipher, 0, nRead);
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    isSuccess = false;
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Uses the same suffix test as encryOption, but on the encrypted path. The ciphertext name
     * must therefore end in txt exactly when the plaintext's name did.
     */
    public static boolean decryOption(String fileInputPath, String fileOutPath) throws Exception {
        boolean isSuccess = true;
        File file = new File(fileInputPath);
        if (!file.exists()) {
            throw new Exception("文件不存在");
        }
        if (fileInputPath.trim().toLowerCase().endsWith("txt")) {
            long length = file.length();
            Logger.i("LENGTH:" + length);
            // 小于FILE_SIZE的txt补位后密文最长为FILE_SIZE；正好FILE_SIZE的txt则是按其他文件加密的
            if (length <= FILE_SIZE) {
                // A 5120-byte txt ciphertext could come from either format, so the CBC attempt
                // runs first. Only if that fails and the length is exactly 5120 does the chunk
                // format run and overwrite the output. Shorter ones can only be CBC, since a txt
                // never leaves the chunk path under 5120 bytes.
                isSuccess = decryTxtOption(fileInputPath, fileOutPath)
                        || length == FILE_SIZE && decryOtherOption(fileInputPath, fileOutPath);
            } else {
                isSuccess = decryOtherOption(fileInputPath, fileOutPath);
            }
        } else {
            isSuccess = decryOtherOption(fileInputPath, fileOutPath);
        }
        return isSuccess;
    }

    /**
     * 解密txt文件
     *
     * @param fileInputPath
     *            输入文件路径
     * @param fileOutPath
     *            输出文件路径
     * @return 相应的结果
     */
    public static boolean decryTxtOption(String fileInputPath, String fileOutPath) {

        boolean isSuccess = true;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(fileInputPath)), 8 * 1024);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new File(fileOutPath)), 8 * 1024);

            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec key = new SecretKeySpec(KEY.getBytes(), ALG);
            // 获得Cipher
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Must match encryTxtOption's transformation, key and iv. A wrong length or bad
            // padding makes doFinal throw, which gives false.
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            // 获得文件输入流的字节数组
            byte[] arrB = new byte[bufferedInputStream.available()];
            // 读取密文到arrB
            bufferedInputStream.read(arrB);
            // doFinal()解密得到明文
            byte[] decryptedText = cipher.doFinal(arrB);
            // bufferedOutputStream写入解密内容到指定的文件
            bufferedOutputStream.write(decryptedText);
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    isSuccess = false;
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    public static boolean decryOtherOption(String fileInputPath, String fileOutPath) {
        boolean isSuccess = true;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        // 定义明文的临时存储字节数组
        byte[] arrDecryMi;
        try {
            byte[] arrB = new byte[1024];
            bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(fileInputPath)), 8 * 1024);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new File(fileOutPath)), 8 * 1024);
            int nRead;
            // Chunks must line up with those of encryOtherOption, since only the final partial
            // block is treated as XOR data.
            while ((nRead = bufferedInputStream.read(arrB)) != -1) {
                // 获得密钥
                Key key = getKey(KEY.getBytes(), ALG);
                // 获得Cipher
                Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, key);
                // Decrypts the whole 1024-byte buffer, a multiple of 8 as NoPadding requires, even
                // when nRead is shorter. Bytes past nRead, zeros or leftovers from the previous
                // chunk, are decrypted but never written.
                arrDecryMi = cipher.doFinal(arrB);
                // The full blocks now hold plaintext. The partial tail is not block ciphertext, so
                // it is restored by XOR with the same key stream.
                xorTail(key, arrB, arrDecryMi, nRead);
                // 写入到文件
                bufferedOutputStream.write(arrDecryMi, 0, nRead);
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    isSuccess = false;
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }
}
