// Stand-in for the SDK's account and payment server: its RSA private key (PKCS#8, base64); the public half is the settings' PublicKey.
package sdkserver;

final class ServerKeys {
    static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCiGFTl9qqCl6TWIurRzLeAIOm0"
            + "GpsRPSdT6m0M0CM9Pe7wtxi3hluTuyZhs11XSo6Po/HYVhFxJkb0BdVSAIBk3/rMhQosLV8seJbL"
            + "J4y3H+bcgHumum3MiLG+RiIrsthDJormyNPWuFYR9xeiFirvqhvjU8X7HG2WC02pK7TbW/taPlYY"
            + "pNIHrJecwTSw+k8Q3ofoEuu5B6Mz22No/kUgGat+O4AVE3LzrSFZiQp/xMuAOXmD2GiECX9BZwgb"
            + "Debn61PvzVBsZDi9zk6BXzL4tbIBBUuWlysBhyVXgUmM/tyaUoi10yiLoRZf7d4Aj3U6i3aGoli/"
            + "DsQpDnw3Y0pvAgMBAAECggEAAbG5aXHrlFPbcDWLOMgn/tnZN32zszltaM4hd6nRRHmaPr/bLUfl"
            + "OyUQoKLMTfZEiTHQfE9h/UnGIhTRhvrkXKmOqIaXdaC/xuo3wUXXja5yrklVgYefUCz5lqCLCOPk"
            + "qMcFWqYsuKjSlXt8rsAGkNy5T+X3QsmoR5I0rJj9WfGW60UOTZ/rtBIrTG1o1NtawIhWc3PqgmhX"
            + "AFwG0RB3CUVFpa5092o+HhBivijRY92o/Zehg/0qtbOVZOhQPPezqz4TW2OviDWCJ/0YfQ2rRuQS"
            + "6koDhJgL2WNLA+7XYeT2/dFten+x8BtSLlop3D6b5C4MIirVuUcjmJ3x04vfmQKBgQDSUuJxzIIw"
            + "xM5Uqv0rGavUHQqEqEay4YCAAu5HxAby6L4HUmi6i1WgnXEWHJ5WOrhdDUpvthKCN+xYdaE403J9"
            + "+IZsn9ihBs0AoDkKk7TFpN956yUnjZOi9sUvZwUNeg2cx55yHiSb5FWLcGioDHmdtm33LLXtyzsm"
            + "xoHTNVTUDQKBgQDFTCIf1rPiqm/gDwZ2nlZ5f/DLpJDQc8ze6YjibkweXhwjoMJ1m/nKv2+wl+VE"
            + "RWdMuDbAsjx7djwigGPXBdq0cqqQzwFrytq5/DpFvcU2LlVbdBSItpV9ygztog6dtuB5dR29rIuh"
            + "SEXUTrDbXC21lhOp4BoNesqxSI97+lINawKBgDgVqhS2eDERCgRB5GjN26ggZmGhjdi9kUqRfYDd"
            + "oQy9S48gRpUX+qlt0m4XC5Hq7qbBmIvZfW4EA55DH87Lc8hrsUzeAyJNcfUsxIkxgg8CPCWCstGt"
            + "SyU1sLdHPW2uklqwUGwV5aU8aiNYwk+to/COaRx0a78RZqCcZpovqoMxAoGAfy1tTcKzX+fnh7GH"
            + "xAyax2UOTea9pnEO3Z4CK5tXm7ekQd8Nmow5f1TZZSb0lYZ7aPvR53K9BASaDM9gDCns6aaEhiW5"
            + "z8cKKRsKYQxLxHoncXUpC1tOj7Afl0qAS2+n0QMKccp4kzUoNguney83E7cy46zeflPptk+EljEs"
            + "lRMCgYEAncEYNeEKNwmNEy7Tjt6OVFynjY8TMhX4Bv3iyVUwuOImp4J51FJFROnzyCrkYD/YKdlZ"
            + "/xErzY+BIn+aNEJZOSsNeZsv1oqfltmvwZSwBTm4lt6c+xS6iwo9GmuHenTHathAIy7/nB7qPIwP"
            + "i5Oe65GO577u4dgYhTH4k5jFBj8=";
}
